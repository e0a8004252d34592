/*
 * Holds one order-list row with its number, image, time, item count, amount and status, all stored
 * and returned unchanged.
 */
package com.lorvemex.djs.bean.order;

import java.io.Serializable;

/**
 * An order of the order list, filled by fastjson; time is in seconds.
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderno;
    private String avatar;
    /**
     * An int of seconds, so widen it to long before multiplying: time * 1000 in int arithmetic
     * overflows for any value above 2,147,483, while time * 1000L does not.
     */
    private int time;
    private int count;
    /**
     * A double, so format it for display, because products can carry rounding; for example, 1.1 *
     * 3 gives 3.3000000000000003.
     */
    private double amount;
    private int status;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
