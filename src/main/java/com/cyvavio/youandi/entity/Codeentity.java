package com.cyvavio.youandi.entity;

/**
 * code/msg answer of the server's write calls.
 */
public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
