/*
 * Plain mutable holder for one SIM card's id, phone number and carrier name, with a getter and a
 * setter for each field.
 */
package com.quateno.bean.ring;

/**
 * A SIM card of the phone: its number and carrier.
 */
public class BN_PhoneCard {
    /**
     * The id is an int, so a card whose id was never set reads 0.
     */
    private int id;
    private String phoneNum;
    private String companyName;

    public int getId() {
        return id;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
