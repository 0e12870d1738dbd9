/*
 * Login response. obj carries the session token, user id and invite code as strings, and it stays
 * null when the response has no obj.
 */
package com.pridevo.mi.http.response;

public class loginResponse extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String token;
        private String userid;
        private String invitecode;

        public String getToken() {
            return token;
        }

        public String getUserid() {
            return userid;
        }

        public String getInvitecode() {
            return invitecode;
        }
    }
}
