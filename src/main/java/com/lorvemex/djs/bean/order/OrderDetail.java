/*
 * Holds one order's full detail: the address fields inherited from AddressBean, the sums, the
 * payment and courier data, the flags and the goods lines. fastjson fills it through the setters,
 * including the inherited ones. No sum is checked or derived here.
 */
package com.lorvemex.djs.bean.order;

import com.lorvemex.djs.bean.Goods;
import java.util.ArrayList;

/**
 * An order's detail, filled by fastjson: the shipping address (AddressBean's keys), the sums, the
 * courier and the goods; time is in seconds.
 */
public class OrderDetail extends AddressBean {

    /**
     * A fixed value separate from AddressBean's. Serializing an OrderDetail also writes the
     * inherited address fields and every Goods in gdslist, so Goods must be serializable too.
     */
    private static final long serialVersionUID = 1L;

    private String orderno;
    private double amount;
    private int count;
    /**
     * Seconds in an int, as in Order, so use time * 1000L for milliseconds; time * 1000 overflows
     * once time exceeds 2,147,483.
     */
    private int time;
    /**
     * These string fields are stored as received and stay null when the JSON omits them.
     */
    private String paycode;
    private String excode;
    private String excompany;
    private String invoiceno;
    private String postscript;
    /**
     * The money values are separate doubles; nothing here checks that they add up to amount.
     */
    private double gdsamount;
    private double postage;
    private double discount;
    /**
     * fact is a string, unlike the double sums around it, so parse it before arithmetic.
     */
    private String fact;
    private double cpdiscount;
    private int integral;
    private double imoney;
    /**
     * status and iscmted are plain ints that read 0 when absent.
     */
    private int status;
    private int iscmted;
    /**
     * The getter returns the stored list itself, not a copy, and returns null when none was set.
     */
    private ArrayList<Goods> gdslist;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getPaycode() {
        return paycode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public String getExcode() {
        return excode;
    }

    public void setExcode(String excode) {
        this.excode = excode;
    }

    public String getExcompany() {
        return excompany;
    }

    public void setExcompany(String excompany) {
        this.excompany = excompany;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public double getGdsamount() {
        return gdsamount;
    }

    public void setGdsamount(double gdsamount) {
        this.gdsamount = gdsamount;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getFact() {
        return fact;
    }

    public void setFact(String fact) {
        this.fact = fact;
    }

    public double getCpdiscount() {
        return cpdiscount;
    }

    public void setCpdiscount(double cpdiscount) {
        this.cpdiscount = cpdiscount;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public double getImoney() {
        return imoney;
    }

    public void setImoney(double imoney) {
        this.imoney = imoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIscmted() {
        return iscmted;
    }

    public void setIscmted(int iscmted) {
        this.iscmted = iscmted;
    }

    public ArrayList<Goods> getGdslist() {
        return gdslist;
    }

    public void setGdslist(ArrayList<Goods> gdslist) {
        this.gdslist = gdslist;
    }
}
