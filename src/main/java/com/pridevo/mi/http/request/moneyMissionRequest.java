/*
 * Request that carries a task id and an app type. Both of its string forms come from the inherited
 * getRequestString applied to this object, and toJson returns null.
 */
package com.pridevo.mi.http.request;

import org.json.JSONObject;

public class moneyMissionRequest extends BaseRequest {
    private int taskid;
    private String appType;

    public moneyMissionRequest(int taskid, String appType)     {
        this.taskid = taskid;
        this.appType = appType;
    }

    @Override
    public String toJsonString() {
        return getRequestString(this);
    }

    @Override
    public String toRequestString() {
        return toJsonString();
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
