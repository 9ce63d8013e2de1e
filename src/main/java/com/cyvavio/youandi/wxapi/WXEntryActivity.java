package com.cyvavio.youandi.wxapi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * WeChat's callback screen. WeChat is not on this device, so only the app id is used here.
 */
public class WXEntryActivity extends AppCompatActivity {

    public static final String WX_APP_ID = "wx0000000000000000";
}
