/*
 * Holds three string values, actname, discount and actid, with plain getters and setters. Discount
 * stays a String, so any numeric use must parse it.
 */
package com.lorvemex.djs.bean.order;

public class FactBean {

    private String actname;
    private String discount;
    private String actid;

    public String getActname() {
        return actname;
    }

    public void setActname(String actname) {
        this.actname = actname;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getActid() {
        return actid;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }
}
