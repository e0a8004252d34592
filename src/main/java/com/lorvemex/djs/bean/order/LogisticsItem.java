/*
 * Holds one tracking record, a time and a text, both strings stored and returned unchanged.
 */
package com.lorvemex.djs.bean.order;

/**
 * A courier-tracking record.
 */
public class LogisticsItem {

    /**
     * Kept as the string received; nothing here parses it.
     */
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
