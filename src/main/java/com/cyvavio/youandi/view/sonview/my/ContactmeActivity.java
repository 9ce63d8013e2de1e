package com.cyvavio.youandi.view.sonview.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.Contactentity;
import com.cyvavio.youandi.view.main.activity.BaseActivity;
import com.cyvavio.youandi.view.main.activity.WebViewActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactmeActivity extends BaseActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置系统UI元素的可见性
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setSystemUiVisibility replaces the flags rather than adding to them, so the
            // fullscreen flag is repeated alongside the light-status-bar flag.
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
        // The view named policy shows and opens the privacy policy, while the view named
        // privacyPolicy shows and opens the terms of service; each listener pairs its title with
        // the matching url resource.
        TextView policy = findViewById(R.id.policy);

        policy.setText("《" + getString(R.string.app_name) + "隐私政策" + "》");

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //"隐私政策";
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });




        TextView privacyPolicy = findViewById(R.id.privacyPolicy);

        privacyPolicy.setText("《" + getString(R.string.app_name) + "服务条款" + "》");

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //"用户协议";
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "服务条款");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });


        TextView privacys = findViewById(R.id.privacys);

        privacys.setText("CopyRight ©2021 " + getString(R.string.app_name) + "版权所有");


        imageView = findViewById(R.id.image);


        // Called last so imageView is already bound when the response is delivered on the main
        // thread.
        getContactCode();
    }


    /**
     * Captures what the view currently draws by enabling its drawing cache, building a Bitmap from
     * that cache and then disabling the cache again; the view needs to have been laid out for the
     * cache to hold anything.
     */
    public Bitmap saveBitmapFile(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * Replaces the clipboard's primary clip with copyInfo as plain text under the label "text";
     * any earlier clip is overwritten.
     */
    public static void copyToClipboard(Context context, String copyInfo) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", copyInfo);
        cm.setPrimaryClip(mClipData);
    }


    private void getContactCode() {
        // The joinType string resource is the only argument sent. Only a response code of 1 loads
        // the image; other codes and errors leave imageView as the layout set it, and errors are
        // only printed.
        ApiRetrofit.getInstance().getApiService().getCode(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Contactentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Contactentity contactentity) {
                        System.out.println(contactentity);
                        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + contactentity);
                        if (contactentity.getCode() == 1) {
                            Glide.with(ContactmeActivity.this).load(contactentity.getInfo().getWxcodeUrl()).into(imageView);
                        }
                    }
                });
    }
}
