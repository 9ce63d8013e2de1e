/*
 * Gson-filled partner answer: a status code, plus info, which holds its own string code, a
 * bangtime and the partner's record.
 */
package com.cyvavio.youandi.entity;

/**
 * 情侣信息
 */
public class UserInfosentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * A second code, a String inside info, separate from the int code at the top level. The
         * two are read independently.
         */
        private String code;
        private String bangtime;
        private QinglvDataBean qinglvData;

        public String getCode() {
            return code;
        }

        public String getBangtime() {
            return bangtime;
        }

        public QinglvDataBean getQinglvData() {
            return qinglvData;
        }
    }

    /**
     * Declared at top level rather than inside InfoBean. Gson maps it by field type, so where it
     * is declared makes no difference.
     */
    public static class QinglvDataBean {
        private String uid;
        private String nickname;
        private String headTmg;
        private String status;
        private String phone;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getStatus() {
            return status;
        }

        public String getPhone() {
            return phone;
        }
    }
}
