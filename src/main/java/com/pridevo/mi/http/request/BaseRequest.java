package com.pridevo.mi.http.request;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A request body; its JSON holds the request's fields.
 */
public abstract class BaseRequest {

    public String getRequestString(Object request) {
        return new Gson().toJson(request);
    }

    public abstract String toJsonString();

    public abstract String toRequestString();

    public abstract JSONObject toJson();
}
