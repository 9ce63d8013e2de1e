/*
 * Gson-filled answer with a status code and a list of records, each holding a nickname, creation
 * time and a handle_content string.
 */
package com.cyvavio.youandi.entity;

import java.util.List;

/**
 * 语音
 */
public class Fileurlentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String ctime;
        /**
         * The underscore in handle_content mirrors the JSON key that Gson maps it from.
         */
        private String handle_content;

        public String getNickname() {
            return nickname;
        }

        public String getCtime() {
            return ctime;
        }

        public String getHandle_content() {
            return handle_content;
        }
    }
}
