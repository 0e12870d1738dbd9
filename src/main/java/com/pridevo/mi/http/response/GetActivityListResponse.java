/*
 * Response that holds a list of activity entries, each with an id, an online flag and an activity
 * string.
 */
package com.pridevo.mi.http.response;

import java.util.ArrayList;

public class GetActivityListResponse extends BaseResponse {

    /**
     * id :
     * isonline :
     * activity :
     */
    private ArrayList<ObjBean> obj = new ArrayList<>();


    public ArrayList<ObjBean> getObj() {
        return obj;
    }

    public void setObj(ArrayList<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private int id;
        private int isonline;
        private String activity;


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The accessors for isonline and activity drop the get prefix, so callers must use these
         * exact names.
         */
        public int isonline() {
            return isonline;
        }

        public void setisonline(int isonline) {
            this.isonline = isonline;
        }

        public String activity() {
            return activity;
        }

        public void setactivity(String activity) {
            this.activity = activity;
        }
    }
}
