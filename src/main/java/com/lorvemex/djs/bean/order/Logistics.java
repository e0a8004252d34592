package com.lorvemex.djs.bean.order;

/**
 * The courier-tracking reply, filled by fastjson; data holds the records' json array.
 */
public class Logistics {

    /**
     * data is a JSON array held as a string. It has to be parsed a second time into
     * LogisticsItems.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
