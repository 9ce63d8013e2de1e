/*
 * Static screen titled 相机 whose only text says the partner's camera view can be seen only after
 * the partner opens the app on their phone.
 */
package com.cyvavio.youandi.view.sonview.home;

import android.os.Bundle;

import com.cyvavio.youandi.view.main.activity.BaseActivity;

public class CameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlainContent("相机", "对方的相机画面需要在对方手机上打开陪伴后查看");
    }
}
