/*
 * Gson-filled answer holding a status code and a list of comments, each with text, creation time,
 * head image and owner.
 */
package com.cyvavio.youandi.entity;

import java.util.List;

/**
 * 评论
 */
public class Commententity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String content;
        private String ctime;
        /**
         * Gson maps by field name, so headTmg must keep the spelling of the server's key.
         */
        private String headTmg;
        private String owner;

        public String getContent() {
            return content;
        }

        public String getCtime() {
            return ctime;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getOwner() {
            return owner;
        }
    }
}
