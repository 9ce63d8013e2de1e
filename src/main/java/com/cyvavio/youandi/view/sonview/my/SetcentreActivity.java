/*
 * Settings screen built by setPlainContent with a single row reading 关于我们; tapping the view that
 * call returns opens AboutActivity.
 */
package com.cyvavio.youandi.view.sonview.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvavio.youandi.view.main.activity.BaseActivity;

/**
 * 设置: its row opens AboutActivity.
 */
public class SetcentreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPlainContent returns the view that takes the tap, so the listener is chained straight
        // onto the call.
        setPlainContent("设置", "关于我们").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetcentreActivity.this, AboutActivity.class));
            }
        });
    }
}
