/*
 * Response whose obj holds a user's profile: ids, name, invite code, VIP status and days, and
 * several counters and limits. obj stays null until set, so callers must check it before reading
 * any field.
 */
package com.pridevo.mi.http.response;

public class GetUserInfoResponse extends BaseResponse {

    private ObjBean obj;


    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        /**
         * pid is a string while userid is an int. Unset int fields read as 0 and unset strings as
         * null, so a 0 cannot be told apart from a missing value.
         */
        private String pid;  //代理商id
        private int userid;
        private String username;
        private String invitecode;
        private int isVip;
        private int vipDays;
        private int tljCount;
        private int wnljLimit;
        /**
         * tljSubuserCount is kept as a string, unlike tljCount and inviteCount, so it must be
         * parsed before any arithmetic.
         */
        private String tljSubuserCount;
        private int inviteCount;
        /**
         * wntlj is a string, unlike the int wnljLimit.
         */
        private String wntlj;


        public String getWntlj() {
            return wntlj;
        }

        public void setWntlj(String wntlj) {
            this.wntlj = wntlj;
        }

        public String getTljSubuserCount() {
            return tljSubuserCount;
        }

        public void setTljSubuserCount(String tljSubuserCount) {
            this.tljSubuserCount = tljSubuserCount;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(String invitecode) {
            this.invitecode = invitecode;
        }

        /**
         * isVip is returned as an int, not a boolean, so callers compare it against a number.
         */
        public int getIsVip() {
            return isVip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public int getVipDays() {
            return vipDays;
        }

        public void setVipDays(int vipDays) {
            this.vipDays = vipDays;
        }

        public int getTljCount() {
            return tljCount;
        }

        public void setTljCount(int tljCount) {
            this.tljCount = tljCount;
        }

        public int getWnljLimit() {
            return wnljLimit;
        }

        public void setWnljLimit(int wnljLimit) {
            this.wnljLimit = wnljLimit;
        }

        public int getInviteCount() {
            return inviteCount;
        }

        public void setInviteCount(int inviteCount) {
            this.inviteCount = inviteCount;
        }
    }


}
