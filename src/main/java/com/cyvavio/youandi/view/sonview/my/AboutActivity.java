/*
 * Shows the about screen: a close button, two rows that open the terms of service and the privacy
 * policy in WebViewActivity, and the installed version name prefixed according to the app-store
 * channel kept in shared storage.
 */
package com.cyvavio.youandi.view.sonview.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.BaseActivity;
import com.cyvavio.youandi.view.main.activity.WebViewActivity;
import com.cyvavio.youandi.view.sonview.my.login.LoginActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置系统UI元素的可见性
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setSystemUiVisibility replaces the flags rather than adding to them, so the
            // fullscreen flag is repeated here together with the light-status-bar flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //将状态栏文字颜色变为深色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            //设置状态栏颜色为透明色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //"用户协议";
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                // Both rows send a title and url extra to WebViewActivity; the title is built from
                // app_name so it follows that resource.
                intent.putExtra("title", getString(R.string.app_name) + "服务条款");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });

        findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //"隐私政策";
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });

        TextView textView = findViewById(R.id.versionnametext);

        // Set first as the fallback text; each matching case below calls getPackageInfo again and
        // overwrites it with its own prefix.
        textView.setText("v" + LoginActivity.getPackageInfo(AboutActivity.this).versionName);
        // The channel is read under the appStore key and compared against exact strings, so any
        // difference in case or spelling falls back to the "v" text.
        String channel = SharedUtil.getString("appStore");
        // 根据渠道不同，显示不同的版本号前缀

        // Unknown channels and "vivo" keep the plain "v" prefix. Example: channel "小米" with
        // versionName 1.2.3 shows "x1.2.3". "OSS" is the only channel with a three-letter prefix,
        // "oss".
        switch (channel) {
            case "华为":
                textView.setText("h" + LoginActivity.getPackageInfo(AboutActivity.this).versionName);
                break;
            case "百度":
                textView.setText("b" + LoginActivity.getPackageInfo(AboutActivity.this).versionName);
                break;
            case "应用宝":
                textView.setText("y" + LoginActivity.getPackageInfo(AboutActivity.this).versionName);
                break;
            case "三星":
                textView.setText("s" + LoginActivity.getPackageInfo(AboutActivity.this).versionName);
                break;
            case "OSS":
                textView.setText("oss" + LoginActivity.getPackageInfo(AboutActivity.this).versionName);
                break;
            case "oppo":
                textView.setText("o" + LoginActivity.getPackageInfo(AboutActivity.this).versionName);
                break;
            case "小米":
                textView.setText("x" + LoginActivity.getPackageInfo(AboutActivity.this).versionName);
                break;
            case "vivo":
                break;
        }
    }
}
