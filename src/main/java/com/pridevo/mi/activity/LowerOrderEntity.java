/*
 * Holds a subordinate user's id, phone number and order count, with getters for each.
 */
package com.pridevo.mi.activity;

/**
 * 下级及其订单数
 */
public class LowerOrderEntity {
    public int userid;
    public String phone;
    public int num;

    public int getUserid() {
        return userid;
    }

    public String getPhone() {
        return phone;
    }

    public int getNum() {
        return num;
    }
}
