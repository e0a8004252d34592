/*
 * Holds order settlement values as strings, alongside a list of Postage entries and two FactBean
 * lists, fact and coupon, which share one element type. Every field is stored and returned as
 * given, with no calculation or validation.
 */
package com.lorvemex.djs.bean.order;

import java.util.List;

/**
 * Description:订单结算对象
 */
public class OrderPayOffBean {

    private String paypoint;  //积分
    private String bl;        //积分约合人民币
    private String money;    //邮费

    private List<Postage> postage;
    private List<FactBean> fact;
    private List<FactBean> coupon;

    public List<FactBean> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<FactBean> coupon) {
        this.coupon = coupon;
    }

    @Override
    public String toString() {
        // The output covers paypoint, bl, money, postage and coupon. The fact list does not appear
        // in this string.
        return "OrderPayOffBean{" +
                "paypoint='" + paypoint + '\'' +
                ", bl='" + bl + '\'' +
                ", money='" + money + '\'' +
                ", postage=" + postage +
                ", coupon=" + coupon +
                '}';
    }

    public List<Postage> getPostage() {
        return postage;
    }

    public void setPostage(List<Postage> postage) {
        this.postage = postage;
    }

    /**
     * The fact list is exposed only through getFacts and setFacts. No accessor uses the field's
     * own name.
     */
    public List<FactBean> getFacts() {
        return fact;
    }

    public void setFacts(List<FactBean> facts) {
        this.fact = facts;
    }

    public String getPaypoint() {
        return paypoint;
    }

    public void setPaypoint(String paypoint) {
        this.paypoint = paypoint;
    }

    public String getBl() {
        return bl;
    }

    public void setBl(String bl) {
        this.bl = bl;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
