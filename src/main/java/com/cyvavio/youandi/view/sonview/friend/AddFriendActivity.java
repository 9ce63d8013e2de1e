/*
 * Lets a user type a phone number and bind that person as a partner through a backend call, with a
 * stored membership flag deciding whether the bind is offered or the user is steered toward
 * MemberActivity. The add button checks the input first (length, then LoginActivity.isChinaMobile,
 * then that it is not the stored own number). Members then get a confirm dialog that leads to
 * addfriend(); non-members get showjurisdiction(). The close icon and the back key both go through
 * showdiogback(). The three dialog methods share the single alertDialog field, and each one
 * overwrites it.
 */
package com.cyvavio.youandi.view.sonview.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.convenientbanner.ConvenientBannerss;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.Codeentity;
import com.cyvavio.youandi.utils.NetWorkUtils;
import com.cyvavio.youandi.utils.ShareArticle;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.Showdiog;
import com.cyvavio.youandi.view.main.activity.BaseActivity;
import com.cyvavio.youandi.view.main.fragment.FriendFragment;
import com.cyvavio.youandi.view.main.fragment.HomeFragment;
import com.cyvavio.youandi.view.sonview.my.MemberActivity;
import com.cyvavio.youandi.view.sonview.my.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddFriendActivity extends BaseActivity {

    /**
     * The input is read again at every use: by the add-button check, by addfriend() when sending
     * and when the reply arrives, and by showdiogback().
     */
    private EditText phone;
    /**
     * This holds the most recently built dialog only. The dismiss listeners read the field when
     * they are clicked, so they close whichever dialog was stored last.
     */
    private AlertDialog alertDialog;
    private ConvenientBannerss convenientBanner;
    /**
     * These are drawable resource ids handed to the banner as its pages.
     */
    private List<Integer> localImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        //设置状态栏透明 字体黑色
        Window window = getWindow();
        // On Lollipop and later the layout extends under a transparent status bar. Older versions
        // fall back to the translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//非必须
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//非必须
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the earlier flags rather than adding to them, so
                // LAYOUT_FULLSCREEN is ORed in again alongside the light-status-bar flag, which
                // gives dark icons on M and later.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // The close icon takes the same exit path as the back key, so non-members see an upsell
        // dialog instead of leaving directly.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogback();

            }
        });

        findViewById(R.id.textview).requestFocus();

        phone = findViewById(R.id.phone);
        //搜索按钮的跳转
        findViewById(R.id.add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: length, then format, then the self-number check. For
                // example, "1380013800" has 10 characters and gets the 11-digit toast without
                // reaching isChinaMobile. Strings longer than 11 pass this step and are left to
                // isChinaMobile.
                if (phone.getText().toString().length() >= 11) {
                    if (LoginActivity.isChinaMobile(phone.getText().toString())) {

                        // The self check is a contains test on the trimmed input against the
                        // stored "phonenumber". The length check above, by contrast, counts
                        // untrimmed text.
                        if (phone.getText().toString().trim().contains(SharedUtil.getString("phonenumber"))) {
                            Toast.makeText(AddFriendActivity.this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
                        } else {
                            // The soft keyboard is hidden before either dialog opens, using the
                            // window token of the currently focused view.
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(AddFriendActivity.this.getCurrentFocus()
                                    .getWindowToken(), 0);

                            // The cached membership flag alone decides between the confirm dialog
                            // and the membership prompt; nothing is asked of the server here.
                            if (SharedUtil.getBoolean("ismember")) {
                                new Showdiog().showAddTextDialog(AddFriendActivity.this, new Showdiog.OnClickListeners() {
                                    @Override
                                    public void determine() {
                                        // The bind request is only sent once the user confirms;
                                        // cancelling does nothing.
                                        addfriend();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                            } else {
                                showjurisdiction();
                            }

                        }
                    } else {
                        Toast.makeText(AddFriendActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(AddFriendActivity.this, "请输入11位数手机号码", Toast.LENGTH_SHORT).show();

                }

            }
        });


        // The banner cycles the three local drawables through HomeFragment's image holder, turning
        // every 5000 ms, with a centred page indicator. Item clicks are ignored.
        convenientBanner = findViewById(R.id.convenientBanner);
        localImages = new ArrayList<Integer>();
        localImages.add(R.drawable.icon_vipbanner1);
        localImages.add(R.drawable.icon_vipbanner2);
        localImages.add(R.drawable.icon_vipbanner3);
        convenientBanner.setPages(
                new CBViewHolderCreator<HomeFragment.LocalImageHolderView>() {
                    @Override
                    public HomeFragment.LocalImageHolderView createHolder() {
                        return new HomeFragment.LocalImageHolderView();
                    }
                }, localImages)
                //设置自动翻页时间（毫秒）
                .startTurning(5000)
                //设置指示器的方向水平居中
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                .setPageIndicatorAlign(ConvenientBannerss.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });


    }

    /**
     * Sends the stored "userID" and the trimmed phone text to addQinglv. The call runs on the io
     * scheduler and the result is delivered on the main thread, which is why the callbacks can
     * show Toasts directly.
     */
    public void addfriend() {
        // 添加好友接口
        ApiRetrofit.getInstance().getApiService().addQinglv(SharedUtil.getString("userID"), phone.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(AddFriendActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + codeentity.toString());

                        // A code of 1 means the bind succeeded. FriendFragment.getuid is then
                        // given the number, this activity and the "shuaxin" tag, and the phone
                        // text is read at reply time, not send time.
                        if (codeentity.getCode() == 1) {
                            Toast.makeText(AddFriendActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            FriendFragment.getuid(phone.getText().toString().trim(), AddFriendActivity.this, "shuaxin");
                        } else {
                            // For any other code, the user sees either a self-bind warning or the
                            // share dialog. The server's own msg is toasted after that in both
                            // cases.
                            if (phone.getText().toString().trim().contains(SharedUtil.getString("phonenumber"))) {
                                Toast.makeText(AddFriendActivity.this, "不能绑定自己", Toast.LENGTH_SHORT).show();
                            } else {
                                //分享
                                new ShareArticle().showDialog(AddFriendActivity.this);

                            }
                            Toast.makeText(AddFriendActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //暂时不开成会员
    public void showjurisdiction() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_jurisdiction, null);
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (NetWorkUtils.isNetworkAvailable(AddFriendActivity.this)){
                    startActivity(new Intent(AddFriendActivity.this, MemberActivity.class));
                }else{
                    Toast.makeText(AddFriendActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

                }
            }
        });

        alertDialog = new AlertDialog.Builder(AddFriendActivity.this, R.style.DialogTheme).setView(inflate)
                .create();

        // Making the dialog non-cancelable means back or an outside touch cannot close it, so only
        // its own listeners can.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * This uses the same layout as showjurisdiction(), but here close also finishes the activity.
     * Only the gotovip button, not the whole view, leads to MemberActivity. It is reached from
     * showdiogback() once at least 11 characters have been typed.
     */
    public void showjurisdictions() {

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_jurisdiction, null);
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        inflate.findViewById(R.id.gotovip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (NetWorkUtils.isNetworkAvailable(AddFriendActivity.this)){
                    startActivity(new Intent(AddFriendActivity.this, MemberActivity.class));
                }else{
                    Toast.makeText(AddFriendActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

                }
            }
        });

        alertDialog = new AlertDialog.Builder(AddFriendActivity.this, R.style.DialogTheme).setView(inflate)
                .create();

        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    // 点击键盘上的返回键，执行以下操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is not called, so the exit goes through
        // showdiogback(), which can finish the activity or show a dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            //对返回键进行处理
            showdiogback();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Members finish straight away. For non-members, the dialog depends on the typed length: 11 or
     * more characters gets showjurisdictions(), and anything shorter gets the addfriendback
     * dialog.
     */
    public void showdiogback(){
        if (SharedUtil.getBoolean("ismember")) {
            finish();
            return;
        }
        if (phone.getText().toString().length() >= 11) {
            showjurisdictions();

        } else {
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_addfriendback, null);
            // Tapping the dialog body opens MemberActivity without a network check, unlike the
            // other two dialogs, and shows a not-yet-a-member toast.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    startActivity(new Intent(AddFriendActivity.this, MemberActivity.class));
                    Toast.makeText(AddFriendActivity.this, "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();

                }
            });
            // Close finishes the activity, so this dialog is the last step out for a non-member
            // who has typed fewer than 11 characters.
            inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });

            // Unlike the other two dialogs, this one is built with the TransparentDialog style.
            alertDialog = new AlertDialog.Builder(AddFriendActivity.this, R.style.TransparentDialog).setView(inflate).create();

            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
}
