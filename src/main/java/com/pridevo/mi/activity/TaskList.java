/*
 * Immutable record of an id, a username and a creation time, all strings set once in the
 * constructor and read through accessors named after the fields.
 */
package com.pridevo.mi.activity;

public class TaskList {
    private String id;
    private String username;
    private String createtime;

    public TaskList(String id, String username, String createtime) {
        this.id = id;
        this.username = username;
        this.createtime = createtime;
    }

    public String id() {
        return id;
    }

    public String username() {
        return username;
    }

    public String createtime() {
        return createtime;
    }


}
