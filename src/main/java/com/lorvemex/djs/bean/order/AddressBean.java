/*
 * Holds one shipping address. gson matches JSON keys to these field names, so renaming a field
 * stops that key from being filled. OrderDetail extends this class, so the same fields also carry
 * an order's address.
 */
package com.lorvemex.djs.bean.order;

import java.io.Serializable;

/**
 * A shipping address, filled by gson from the server's JSON keys.
 */
public class AddressBean implements Serializable {

    /**
     * Fixed at 1L; OrderDetail declares its own value, so each class's value changes only with its
     * own fields.
     */
    private static final long serialVersionUID = 1L;

    private String consignee;
    private String phone;
    /**
     * province, city and district are separate strings; nothing here joins them, so a caller
     * building a full address line must concatenate them with address.
     */
    private String province;
    private String city;
    private String district;
    private String address;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
