/*
 * Static screen titled SOS whose text says that tapping for help in an emergency notifies your
 * partner; it sends nothing itself.
 */
package com.cyvavio.youandi.view.sonview.home;

import android.os.Bundle;

import com.cyvavio.youandi.view.main.activity.BaseActivity;

public class SosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlainContent("SOS", "紧急情况下点击求助，会通知您的陪伴");
    }
}
