/*
 * Fills the screen through BaseActivity's setPlainContent with the title 消息 and one fixed line
 * saying there are no messages yet.
 */
package com.cyvavio.youandi.view.sonview.friend;

import android.os.Bundle;

import com.cyvavio.youandi.view.main.activity.BaseActivity;

public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlainContent("消息", "暂无消息");
    }
}
