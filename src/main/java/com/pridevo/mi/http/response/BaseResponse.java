package com.pridevo.mi.http.response;

/**
 * The app's responses share the SDK's code and msg.
 */
public class BaseResponse extends com.qpd.autoarr.http.response.BaseResponse {
}
