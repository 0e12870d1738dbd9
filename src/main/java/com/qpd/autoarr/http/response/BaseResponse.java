/*
 * Holds the server's code and message. Code "0000" is the only success value, so a null code also
 * counts as failure.
 */
package com.qpd.autoarr.http.response;

public class BaseResponse {
    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return "0000".equals(code);
    }
}
