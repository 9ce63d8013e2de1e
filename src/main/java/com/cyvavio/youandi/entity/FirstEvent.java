package com.cyvavio.youandi.entity;

/**
 * EventBus message between screens, e.g. "HomeFragment" or "MyFragment" to refresh a tab.
 */
public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
