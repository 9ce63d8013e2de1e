/*
 * Gson-filled answer whose info holds the URL of the contact QR-code image. info is null when the
 * JSON has no such object.
 */
package com.cyvavio.youandi.entity;

/**
 * 联系我们二维码
 */
public class Contactentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String wxcodeUrl;

        public String getWxcodeUrl() {
            return wxcodeUrl;
        }
    }
}
