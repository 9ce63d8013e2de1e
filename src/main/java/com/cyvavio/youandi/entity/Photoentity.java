/*
 * Gson-filled page of photos. Each InfoBean pairs the id used by AlbumphotoAdapter's selection set
 * with the url it loads through Glide.
 */
package com.cyvavio.youandi.entity;

import java.util.List;

/**
 * 贴贴照片
 */
public class Photoentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
