/*
 * Holds one coupon, with its activity, counts, discount, validity window and status flags, all
 * stored and returned unchanged.
 */
package com.lorvemex.djs.bean.order;

/**
 * A coupon, filled by fastjson; times are in seconds.
 */
public class Coupon {

    private String actid;
    private String actname;
    /**
     * count and totalcount are separate; nothing here keeps count within totalcount.
     */
    private int count;
    private int totalcount;
    /**
     * discount is a double, so sums that use it may show binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double discount;
    /**
     * Multiply by 1000L before using these with Java millisecond times, so that 3600 becomes
     * 3,600,000; an unset time reads 0.
     */
    private long starttime;
    private long endtime;
    /**
     * ishad and status are plain ints, and both read 0 when absent.
     */
    private int ishad;
    private int status;

    public String getActid() {
        return actid;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }

    public String getActname() {
        return actname;
    }

    public void setActname(String actname) {
        this.actname = actname;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getIshad() {
        return ishad;
    }

    public void setIshad(int ishad) {
        this.ishad = ishad;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
