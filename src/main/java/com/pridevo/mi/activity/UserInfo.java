/*
 * Holds one user's account data: identifiers, the Alipay account and name, balances, and today's
 * task and subordinate-award values, all stored as strings. The fields are public and mirrored by
 * getter/setter pairs, so both paths reach the same state. Nothing here checks that the balance or
 * count strings are numeric, so a caller must parse them before doing arithmetic and handle nulls,
 * because unset fields stay null.
 */
package com.pridevo.mi.activity;

public class UserInfo {
    public String userID;
    public String userName;
    /**
     * Kept alongside alipayName, which holds the account holder's name; each is set separately, so
     * one can be null while the other is set.
     */
    public String alipayAccount;
    public String alipayName;
    /**
     * Balance values are text; parsing and their units are left to whoever reads them.
     */
    public String balanceGold;
    public String balanceBean;
    public String advanceGold;
    /**
     * Today's values are strings like the balances and have the same parsing needs.
     */
    public String todayTask;
    public String todaySubordinateAward;

    public String getBalanceGold() {
        return balanceGold;
    }

    public void setBalanceGold(String balanceGold) {
        this.balanceGold = balanceGold;
    }

    public String getBalanceBean() {
        return balanceBean;
    }

    public void setBalanceBean(String balanceBean) {
        this.balanceBean = balanceBean;
    }

    public String getAdvanceGold() {
        return advanceGold;
    }

    public void setAdvanceGold(String advanceGold) {
        this.advanceGold = advanceGold;
    }

    public String getTodayTask() {
        return todayTask;
    }

    public void setTodayTask(String todayTask) {
        this.todayTask = todayTask;
    }

    public String getTodaySubordinateAward() {
        return todaySubordinateAward;
    }

    public void setTodaySubordinateAward(String todaySubordinateAward) {
        this.todaySubordinateAward = todaySubordinateAward;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
