/*
 * Gson-filled answer of login and getUserInfo: a status code, a message and the user record.
 */
package com.cyvavio.youandi.entity;

/**
 * 个人信息; login answers the token in info
 */
public class UserInfoentity {
    private int code;
    private String msg;
    /**
     * Null when the JSON has no info object. MainActivity reads it only after code equals 1.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String token;
        private String id;
        private String nickname;
        private String headTmg;
        private String testing;
        private String invitationUrl;
        private String account;
        private String phone;
        /**
         * vtype is the only numeric field. MainActivity stores it as memberstate when code is 1.
         */
        private int vtype;
        /**
         * Kept as text. MainActivity parses it with the pattern yyyy-MM-dd HH:mm:ss to derive
         * ismember, so any other format fails that parse and leaves ismember unchanged.
         */
        private String dueTime;
        private String regTime;

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getTesting() {
            return testing;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public int getVtype() {
            return vtype;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getRegTime() {
            return regTime;
        }
    }
}
