/*
 * Plain holder of a friend's id, username and creation time, all as strings.
 */
package com.pridevo.mi.activity;

/**
 * 好友
 */
public class FriendEntity {
    public String id;
    public String username;
    public String createtime;

    public String getUsername() {
        return username;
    }

    public String getCreatetime() {
        return createtime;
    }
}
