/*
 * Gson-filled answer listing entries that each hold only an invited person's phone number, under
 * the key beinvitedPhone.
 */
package com.cyvavio.youandi.entity;

import java.util.List;

/**
 * 邀请的好友
 */
public class Friendlocationentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String beinvitedPhone;

        public String getBeinvitedPhone() {
            return beinvitedPhone;
        }
    }
}
