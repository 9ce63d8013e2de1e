/*
 * Gson-filled page of diary entries with a status code. Each entry carries an id, content,
 * creation time, head image and owner.
 */
package com.cyvavio.youandi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 日记列表
 */
public class Diaryentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Serializable so an entry can go whole into an Intent or Bundle extra. Every field is a
     * String, so nothing else has to be serializable.
     */
    public static class InfoBean implements Serializable {
        private String id;
        private String content;
        private String ctime;
        private String headTmg;
        private String owner;

        public String getId() {
            return id;
        }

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
