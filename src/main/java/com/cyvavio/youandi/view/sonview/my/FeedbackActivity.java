/*
 * Static screen titled 意见反馈 whose only text thanks the user and asks them to send feedback by
 * email to the support address.
 */
package com.cyvavio.youandi.view.sonview.my;

import android.os.Bundle;

import com.cyvavio.youandi.view.main.activity.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlainContent("意见反馈", "感谢您的反馈，请发送邮件至客服邮箱");
    }
}
