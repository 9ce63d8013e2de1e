/*
 * Static screen titled 语音叮咛 that only states there are no voice reminders yet.
 */
package com.cyvavio.youandi.view.sonview.home;

import android.os.Bundle;

import com.cyvavio.youandi.view.main.activity.BaseActivity;

public class WechatvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlainContent("语音叮咛", "暂无语音叮咛");
    }
}
