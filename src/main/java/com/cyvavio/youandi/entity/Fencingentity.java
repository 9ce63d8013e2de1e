/*
 * Gson-filled list of geofences, each with an id, address, radius and centre coordinates.
 */
package com.cyvavio.youandi.entity;

import java.util.List;

/**
 * 围栏列表
 */
public class Fencingentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String addr;
        /**
         * radius, latitude and longitude arrive as strings. A caller parses them to numbers before
         * passing them to LocationService.isInCircle, which takes doubles.
         */
        private String radius;
        private String latitude;
        private String longitude;

        public String getId() {
            return id;
        }

        public String getAddr() {
            return addr;
        }

        public String getRadius() {
            return radius;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
