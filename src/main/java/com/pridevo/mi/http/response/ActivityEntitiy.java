/*
 * Holds one activity banner's id, title text and image address.
 */
package com.pridevo.mi.http.response;

/**
 * 活动横幅
 */
public class ActivityEntitiy {
    public int id;
    public String activity;
    public String imageurl;

    public int getId() {
        return id;
    }

    public String getActivity() {
        return activity;
    }

    public String getImageurl() {
        return imageurl;
    }
}
