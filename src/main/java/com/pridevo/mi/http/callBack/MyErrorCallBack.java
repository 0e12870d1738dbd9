/*
 * Callback for a failure, given a numeric code and a message text.
 */
package com.pridevo.mi.http.callBack;

public interface MyErrorCallBack{
    void onError(int code, String errorMsg);
}
