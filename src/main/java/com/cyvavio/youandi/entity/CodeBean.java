/*
 * Gson-filled holder for a list of redeem codes, each with its code text and a validity name. The
 * fields match the JSON keys by name and have no setters.
 */
package com.cyvavio.youandi.entity;

import java.util.List;

/**
 * 兑换码
 */
public class CodeBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String redeemcode;
        private String validityName;

        public String getRedeemcode() {
            return redeemcode;
        }

        public String getValidityName() {
            return validityName;
        }
    }
}
