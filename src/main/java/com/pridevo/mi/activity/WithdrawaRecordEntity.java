/*
 * Holds one withdrawal record's amount, time and remark, each kept as a string.
 */
package com.pridevo.mi.activity;

/**
 * 提现记录
 */
public class WithdrawaRecordEntity {
    public String gold;
    public String createTime;
    public String remark;

    public String getGold() {
        return gold;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }
}
