/*
 * Response whose obj holds a slide list; obj starts as an empty list rather than null.
 */
package com.pridevo.mi.http.response;

import com.pridevo.mi.activity.SlideEntity;

import java.util.ArrayList;

public class getSlideListResponse extends BaseResponse {
    private ArrayList<SlideEntity> obj = new ArrayList<>();

    public ArrayList<SlideEntity> getObj() {
        return obj;
    }
}
