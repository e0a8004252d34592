package com.lorvemex.djs.bean.order;

/**
 * A payment type, filled by gson from the server's JSON keys.
 */
public class PayType {

    /**
     * There are no setters, so gson writes these fields by name. Renaming one drops its value.
     */
    private String id;
    private String payment;
    private String paycode;

    public String getId() {
        return id;
    }

    public String getPayment() {
        return payment;
    }

    public String getPaycode() {
        return paycode;
    }
}
