/*
 * Checks the typed number with LoginActivity.isChinaMobile and, only when it matches, sends it to
 * the server's login together with the joinType string. On code 1 it stores the token, id, number
 * and avatar, calls MainActivity.loadUser for the remaining user state, and closes; any other code
 * shows the server's message. A number that fails the check never reaches the network.
 */
package com.cyvavio.youandi.view.sonview.my.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.UserInfoentity;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.MainActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sign-in by phone number (the carrier's one-key login is not part of this build): the server
 * answers a token, stored as userID with the phone number.
 */
public class OneKeyLoginActivity extends LoginActivity {

    /**
     * Phone field; its text is trimmed both for the check and for the request, so " 13900000000 "
     * passes as 13900000000.
     */
    private EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleBar("登录");
        phone = findViewById(R.id.phone);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that fails the check only shows a toast and keeps the screen open.
                if (isChinaMobile(phone.getText().toString().trim())) {
                    login(phone.getText().toString().trim());
                } else {
                    Toast.makeText(OneKeyLoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void login(final String number) {
        ApiRetrofit.getInstance().getApiService().login(number, getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(OneKeyLoginActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(UserInfoentity userInfoentity) {
                        if (userInfoentity.getCode() == 1) {
                            // userID holds the server token rather than the id, which goes to
                            // userIDS; FriendFragment tests userID for null to tell logged-in from
                            // logged-out.
                            SharedUtil.putString("userID", userInfoentity.getInfo().getToken());
                            SharedUtil.putString("userIDS", userInfoentity.getInfo().getId());
                            SharedUtil.putString("phonenumber", number);
                            SharedUtil.putString("headimgurl", userInfoentity.getInfo().getHeadTmg());
                            // This user's membership, then the partner keys the screens read (shouhuid, ...)
                            MainActivity.loadUser(getApplicationContext());
                            Toast.makeText(OneKeyLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // On any other code nothing is stored and the screen stays open.
                            Toast.makeText(OneKeyLoginActivity.this, userInfoentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
