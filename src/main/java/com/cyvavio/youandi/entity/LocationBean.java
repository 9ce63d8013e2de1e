/*
 * Gson-filled answer of getMeLocation: a status code and a list of position fixes, each with
 * coordinates and a creation time.
 */
package com.cyvavio.youandi.entity;

import java.util.List;

/**
 * 好友位置，旧的在前
 */
public class LocationBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The coordinates are strings, so callers parse them before any arithmetic.
         */
        private String latitude;
        private String longitude;
        private String ctime;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
