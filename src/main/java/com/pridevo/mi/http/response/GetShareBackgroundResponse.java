/*
 * Response whose obj carries an invite image, an invite URL and X/Y values, all as strings. obj
 * stays null until setObj is called.
 */
package com.pridevo.mi.http.response;

public class GetShareBackgroundResponse extends BaseResponse {

    /**
     * inviteimg :
     * inviteurl :
     * inviteX :
     * inviteY :
     */

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {


        /**
         * These fields are public as well as having getters, so they can be read or changed
         * directly without going through the setters.
         */
        public String inviteimg,inviteurl;

        /**
         * X and Y are kept as strings, so callers that need numbers must parse them and handle
         * null or non-numeric values.
         */
        public String inviteX,inviteY;


        public String getInviteurl() {
            return inviteurl;
        }

        public void setInviteurl(String inviteurl) {
            this.inviteurl = inviteurl;
        }


        public String getInviteimg() {
            return inviteimg;
        }

        public void setInviteimg(String inviteimg) {
            this.inviteimg = inviteimg;
        }


        public String getInviteX() {
            return inviteX;
        }

        public void setInviteX(String inviteX) {
            this.inviteX = inviteX;
        }

        public String getInviteY() {
            return inviteY;
        }

        public void setInviteY(String inviteY) {
            this.inviteY = inviteY;
        }





    }
}
