/*
 * Data holder for one order row. MyOrder's JSON parsing writes the public fields directly, and
 * matching getters and setters expose the same values. live has accessors but is never filled by
 * that parsing, so it stays 0 unless set elsewhere.
 */
package com.pridevo.mi.activity;

public class MyOrderEntity {
    public int id;
    /**
     * Parsed with Double.valueOf from the "profit" string, so fractional amounts are kept.
     */
    public double profit;
    public int userid;
    public int status;
    public int type;
    /**
     * paytime and createtime stay as the server's raw strings; no date parsing is done.
     */
    public String paytime;
    public int  ratio;
     public String createtime;
    public int pid;
    public int rewardsource;
    public int live;

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * Kept as a string, unlike the numeric fields, because MyOrder stores "reward" without parsing
     * it.
     */
    public String reward;

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getId() {
        return id;
    }


    public int getUserid() {
        return userid;
    }

    public int getStatus() {
        return status;
    }



    public int getType() {
        return type;
    }


    public double getProfit() {
        return profit;
    }

    public String getPaytime() {
        return paytime;
    }

    public int getRatio() {
        return ratio;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getPid() {
        return pid;
    }

    public int getRewardsource() {
        return rewardsource;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    public void setType(int type) {
        this.type = type;
    }


    public void setProfit(double profit) {
        this.profit = profit;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setRewardsource(int rewardsource) {
        this.rewardsource = rewardsource;
    }
}
