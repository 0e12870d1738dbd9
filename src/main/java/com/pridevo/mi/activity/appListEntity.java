/*
 * Holds a task app's fields as strings; only the category name, today's income and icon have
 * getters, and applistAdapter reads those three.
 */
package com.pridevo.mi.activity;

/**
 * 任务应用
 */
public class appListEntity {
    public String id;
    public String cateName;
    public String packageName;
    public String osUrl;
    public String todayIncome;
    public String hasRestProduct;
    public String tag;
    public String icon;

    public String getCateName() {
        return cateName;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public String getIcon() {
        return icon;
    }
}
