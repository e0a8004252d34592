package com.lorvemex.djs.bean.order;

/**
 * A postage fee, filled by gson.
 */
public class Postage {

    /**
     * postage stays 0.0 when its key is absent, which can't be told apart from free postage.
     */
    private double postage;

    public double getPostage() {
        return postage;
    }
}
