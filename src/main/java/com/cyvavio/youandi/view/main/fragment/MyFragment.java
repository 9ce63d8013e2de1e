/*
 * Drives the personal-profile tab: it first shows account details cached in SharedUtil, then
 * refreshes them from two server calls and writes the results back to SharedUtil. Most entry
 * points check for a stored "userID" and send a logged-out user to OneKeyLoginActivity with a
 * prompt. onResume either resets the view to a guest layout or calls getUserInfo, which on success
 * chains into getusers. getusers merges both responses to fill names, avatars, the membership
 * banner and the companion-time text. Swipe-to-refresh and EventBus FirstEvent messages equal to
 * "MyFragment" also call getUserInfo.
 */
package com.cyvavio.youandi.view.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.FirstEvent;
import com.cyvavio.youandi.entity.UserInfoentity;
import com.cyvavio.youandi.entity.UserInfosentity;
import com.cyvavio.youandi.utils.NetWorkUtils;
import com.cyvavio.youandi.utils.OnMultiClickListener;
import com.cyvavio.youandi.utils.ShareArticle;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.Showbuffer;
import com.cyvavio.youandi.view.main.activity.WelcomeActivity;
import com.cyvavio.youandi.view.sonview.friend.AddFriendActivity;
import com.cyvavio.youandi.view.sonview.friend.MessageActivity;
import com.cyvavio.youandi.view.sonview.my.ContactmeActivity;
import com.cyvavio.youandi.view.sonview.my.FeedbackActivity;
import com.cyvavio.youandi.view.sonview.my.MemberActivity;
import com.cyvavio.youandi.view.sonview.my.SetcentreActivity;
import com.cyvavio.youandi.view.sonview.my.login.OneKeyLoginActivity;
import com.cyvavio.youandi.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A Fragment whose widgets are all bound in onCreateView, so every other method assumes
 * onCreateView has already run.
 */
public class MyFragment extends Fragment {

    /**
     * Root of the inflated fragment_my layout, kept so later lookups and the return value share
     * one view tree.
     */
    private View mView;
    /**
     * Rebuilt on every wxLogin call rather than created once.
     */
    private IWXAPI api;
    /**
     * Its text doubles as a login flag: the avatar click handlers compare it with "当前暂未登录", which
     * onResume sets for guests and getusers overwrites with bind or companion-time text.
     */
    private TextView nologin;
    /**
     * Partner avatar: getusers loads the partner's image here, and tapping it opens
     * AddFriendActivity when no "shouhuid" is stored.
     */
    private ImageView imagemyheards;
    /**
     * The user's own avatar: getusers loads the account's head image here, and onResume falls back
     * to icon_headimg for guests.
     */
    private ImageView imagemyheard;
    private TextView mynumber;
    private TextView mynametext;
    private TextView myphone;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last parsed partner response from getusers; it is replaced on every refresh.
     */
    private UserInfosentity userresponse;
    private TextView signoutid;
    private TextView openmemberbtn;
    private RelativeLayout openmemberbtnly;
    private TextView memberdatenumber;
    /**
     * Wait dialog opened by wxLogin and closed by onResume once a "userID" is stored, i.e. when
     * the user comes back logged in after the authorization round trip.
     */
    private Showbuffer showbuffer;

    public MyFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment host adds the returned view itself.
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumber = mView.findViewById(R.id.memberdatenumber);
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);
        // Membership button and its banner share the same rule: members screen if logged in,
        // otherwise login screen plus toast.
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        openmemberbtnly = mView.findViewById(R.id.openmemberbtnly);
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        imagemyheards = mView.findViewById(R.id.imagemyheards);
        // A logged-in user with no stored partner id is sent to bind one; if "shouhuid" is already
        // set the tap does nothing.
        imagemyheards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    if (SharedUtil.getString("shouhuid") == null) {
                        Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                        startActivity(intent);
                        Toast.makeText(getActivity(), "需要先绑定情侣", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        imagemyheard = mView.findViewById(R.id.imagemyheard);
        // Three outcomes: the guest text opens login; a stored name containing "绑定微信" (the marker
        // getusers writes for default nicknames) starts wxLogin; any other name ignores the tap.
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getText().toString().contains("当前暂未登录")) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        if (SharedUtil.getString("username").contains("绑定微信")) {
                            wxLogin();
                        }
                    }
                }
            }
        });
        mynumber = mView.findViewById(R.id.mynumber);
        // Cached values fill the header before any network reply, so the screen is not blank
        // offline; getusers later overwrites them.
        if (SharedUtil.getString("artifact") != null) {
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));
        }
        mynametext = mView.findViewById(R.id.mynametext);
        // The stored "绑定微信" marker is shown bare, without the "昵称：" prefix, so the header invites
        // binding instead of showing a placeholder nickname.
        if (SharedUtil.getString("username") != null) {
            if (SharedUtil.getString("username").contains("绑定微信")) {
                mynametext.setText("绑定微信");
            } else {
                mynametext.setText("昵称：" + SharedUtil.getString("username"));
            }

        }
        myphone = mView.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null) {
            myphone.setText("账号" + SharedUtil.getString("phonenumber"));
        }
        // Bound after the avatar listeners that read it; that is safe only because those listeners
        // read it at click time, not now.
        nologin = mView.findViewById(R.id.nologin);
        // Same routing as the imagemyheard listener, attached to the surrounding header area.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getText().toString().contains("当前暂未登录")) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        if (SharedUtil.getString("username").contains("绑定微信")) {
                            wxLogin();
                        }
                    }
                }
            }
        });
        swipeRefreshLayout = mView.findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // Offsets are in pixels: the spinner starts at 50 and settles at 150 from the top, with
        // scale disabled.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        // A pull only calls getUserInfo; the spinner is stopped in that call's onCompleted or
        // onError, so a request that never finishes leaves it spinning.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }
        });
        // Share entry: the dialog comes from ShareArticle and gets the host activity as its
        // context.
        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    ShareArticle showdialog = new ShareArticle();
                    showdialog.showDialog(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Feedback entry, gated only on being logged in.
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Contact entry adds a second gate: when NetWorkUtils reports no network it shows a toast
        // and stays on this screen.
        mView.findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    if (NetWorkUtils.isNetworkAvailable(getContext())) {
                        startActivity(new Intent(getContext(), ContactmeActivity.class));
                    } else {
                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Settings entry, gated only on being logged in.
        mView.findViewById(R.id.rl7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getContext(), SetcentreActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Message list entry, gated only on being logged in.
        mView.findViewById(R.id.rl8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getContext(), MessageActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The version label is built as a short channel prefix plus versionName; if the stored
        // "appStore" value matches no case, the label keeps its layout text.
        TextView versionnametext = mView.findViewById(R.id.versionnametext);
        // 版本号前缀按应用商店渠道区分
        switch (SharedUtil.getString("appStore")) {
            // Example: channel "OSS" with versionName "2.1" shows "oss2.1".
            case "OSS":
                versionnametext.setText("oss" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "华为":
                versionnametext.setText("h" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "百度":
                versionnametext.setText("b" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "应用宝":
                versionnametext.setText("y" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "三星":
                versionnametext.setText("s" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "oppo":
                versionnametext.setText("o" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "vivo":
                versionnametext.setText("v" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "小米":
                versionnametext.setText("x" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "酷派":
                versionnametext.setText("kou" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "联想":
                versionnametext.setText("lx" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "魅族":
                versionnametext.setText("mei" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "荣耀":
                versionnametext.setText("rong" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "MKT-BAIDU":
                versionnametext.setText("MKT" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "豌豆荚":
                versionnametext.setText("w" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
        }

        // Once getusers succeeds it hides this button and sets its text to "退出登录", so in practice
        // it only acts in the guest state.
        signoutid = mView.findViewById(R.id.signoutid);
        // OnMultiClickListener is used instead of a plain listener; the handler runs in
        // onMultiClick.
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only a logged-out user is sent to login; a logged-in tap has no effect here.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }
            }
        });
        return mView;
    }
    /**
     * Starts the SDK authorization flow for a user whose stored name is the "绑定微信" marker; the
     * reply is handled outside this fragment.
     */
    public void wxLogin() {

        // The app id comes from WXEntryActivity, and registerApp must be called before sendReq.
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        // Without the client app installed, only a toast is shown and no dialog opens.
        if (api != null && api.isWXAppInstalled() == true) {
            //发送授权请求
            SendAuth.Req req = new SendAuth.Req();
            // Scope and state are sent as fixed strings; state lets the receiving side match the
            // reply to this request.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            // The dialog stays open until onResume sees a stored "userID" and closes it.
            showbuffer = new Showbuffer().showdialog(getContext());
        } else {
            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on every return to the tab, so the view is refreshed after login, settings or
     * membership screens finish.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SharedUtil.getString("userID") != null) {
            // Closes any dialog left by wxLogin before refreshing.
            if (showbuffer != null) {
                showbuffer.closedialog();
            }
            getUserInfo();
        } else {
            // Guest branch resets every widget that getusers may have changed, so nothing from a
            // previous session remains after the user id is cleared.
            Glide.with(getContext()).load(R.drawable.icon_headimg).into(imagemyheard);
            nologin.setText("当前暂未登录");
            signoutid.setText("立即登录");
            signoutid.setVisibility(View.VISIBLE);
            openmemberbtn.setVisibility(View.VISIBLE);
            openmemberbtn.setText("解锁陪伴");
            memberdatenumber.setVisibility(View.GONE);
            // Same guest banner that getusers uses when no due time is returned.
            openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbanners);
        }
        // Registration is paired with unregister in onPause, so the fragment subscribes only while
        // visible and each resume registers once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops delivery while the tab is not visible; events posted meanwhile are not replayed
        // here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets the handler call getUserInfo, and later touch views, directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only events whose message is exactly "MyFragment" trigger a refresh; other FirstEvent
        // messages are ignored.
        if (event.getMsg().equals("MyFragment")) {
            getUserInfo();
        }
    }

    /*************************获取个人信息********************************************/
    public void getUserInfo() {
        Log.d("print", this.getClass().getSimpleName() + ">>>>---userID---------->" + SharedUtil.getString("userID"));
        // First request: the network call runs on the io scheduler and the callbacks run on the
        // main thread, so they can touch views.
        ApiRetrofit.getInstance().getApiService()
                .getUserInfo(SharedUtil.getString("userID"), getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        // Completion and error both stop the refresh spinner; on error nothing
                        // else on screen changes.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(UserInfoentity userInfoentitys) {
                        System.out.println(userInfoentitys.toString());
                        Log.d("printw", this.getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + userInfoentitys.toString());
                        // Code 1 moves on to the second request; any code other than 1 or -2
                        // changes nothing.
                        if (userInfoentitys.getCode() == 1) {
                            getusers(userInfoentitys);
                        } else if (userInfoentitys.getCode() == -2) {
                            // Code -2 clears the stored identity and opens login; on the next
                            // onResume, with "userID" now null, the guest layout is applied.
                            SharedUtil.putString("userID", null);
                            SharedUtil.putString("headimgurl", null);
                            SharedUtil.putString("username", null);
                            SharedUtil.putString("phonenumber", null);
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Second request; the first response is captured by the callback, so no field from either
     * response reaches the screen unless this request also delivers a value.
     */
    public void getusers(UserInfoentity response) {
        // The partner data is received as a raw String and parsed with Gson later in onNext.
        ApiRetrofit.getInstance().getApiService()
                .getUserInfos(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(String userInfosJson) {
                        // Any successful reply counts as logged in, so the login or logout button
                        // is hidden.
                        signoutid.setText("退出登录");
                        signoutid.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(response.getInfo().getNickname())) {
                            // A nickname containing "普通用户" is replaced by the "绑定微信" marker, which
                            // makes the avatar taps start wxLogin.
                            if (!response.getInfo().getNickname().contains("普通用户")) {
                                SharedUtil.putString("username", response.getInfo().getNickname());
                                mynametext.setText("昵称：" + response.getInfo().getNickname());
                            } else {
                                SharedUtil.putString("username", "绑定微信");
                                mynametext.setText("绑定微信");
                            }

                        }
                        // The URL is always cached, but an image containing "icon_groupsendheard"
                        // is not loaded, so the current avatar stays.
                        if (!TextUtils.isEmpty(response.getInfo().getHeadTmg())) {
                            SharedUtil.putString("headimgurl", response.getInfo().getHeadTmg());
                            if (!response.getInfo().getHeadTmg().contains("icon_groupsendheard")) {
                                Glide.with(getContext()).load(response.getInfo().getHeadTmg()).into(imagemyheard);
                            }
                        }
                        // Any value containing the digit 1 sets "test" true, for example "1" or
                        // "10"; empty or missing sets it false.
                        if (!TextUtils.isEmpty(response.getInfo().getTesting())) {
                            if (response.getInfo().getTesting().contains("1")) {
                                SharedUtil.putBoolean("test", true);
                            } else {
                                SharedUtil.putBoolean("test", false);
                            }
                        } else {
                            SharedUtil.putBoolean("test", false);
                        }
                        //邀请好友url
                        if (!TextUtils.isEmpty(response.getInfo().getInvitationUrl())) {
                            SharedUtil.putString("InvitationUrl", response.getInfo().getInvitationUrl());
                        }
                        // The account id goes to the "artifact" key that onCreateView reads on the
                        // next start.
                        if (!TextUtils.isEmpty(response.getInfo().getAccount())) {
                            SharedUtil.putString("artifact", response.getInfo().getAccount());
                            mynumber.setText("账号：" + response.getInfo().getAccount());
                        }
                        if (!TextUtils.isEmpty(response.getInfo().getId())) {
                            SharedUtil.putString("userIDS", response.getInfo().getId());
                        }
                        // The phone field is Base64-decoded with the platform default charset
                        // before being stored and shown.
                        if (!TextUtils.isEmpty(response.getInfo().getPhone())) {
                            byte[] decod = Base64.decode(response.getInfo().getPhone().getBytes(), Base64.DEFAULT);
                            String phone = new String(decod);
                            SharedUtil.putString("phonenumber", phone);
                            myphone.setText("账号：" + phone);
                        }
                        // Stored unconditionally; the expired-member branch below reads it back to
                        // pick between two button texts.
                        SharedUtil.putInt("memberstate", response.getInfo().getVtype());
                        //会员到期时间
                        if (!TextUtils.isEmpty(response.getInfo().getDueTime())) {
                            // "ismember" is true only while the due time is still in the future; a
                            // parse failure leaves the previous flag untouched.
                            SharedUtil.putString("membershipduetime", response.getInfo().getDueTime());
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String time = SharedUtil.getString("membershipduetime");
                                Date date = sdf.parse(time);
                                long timediffer = date.getTime() - new Date().getTime();
                                if (timediffer > 0) {
                                    SharedUtil.putBoolean("ismember", true);
                                } else {
                                    SharedUtil.putBoolean("ismember", false);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        //注册时间
                        if (!TextUtils.isEmpty(response.getInfo().getRegTime())) {
                            // Flags "Discount" during the 24 hours after registration.
                            SharedUtil.putString("registertime", response.getInfo().getRegTime());
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String time = SharedUtil.getString("registertime");
                                Date date = sdf.parse(time);
                                // 86400000 ms is one day, so a registration 23 hours ago gives a
                                // positive difference and true, and 25 hours ago gives false.
                                long timediffer = date.getTime() + 86400000 - new Date().getTime();
                                if (timediffer > 0) {
                                    SharedUtil.putBoolean("Discount", true);
                                } else {
                                    SharedUtil.putBoolean("Discount", false);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Parses the same due time again, this time to build the banner text.
                        if (!TextUtils.isEmpty(response.getInfo().getDueTime())) {
                            SharedUtil.putString("membershipduetime", response.getInfo().getDueTime());
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String time = SharedUtil.getString("membershipduetime");
                                Date date = sdf.parse(time);
                                long timediffer = date.getTime() - new Date().getTime();
                                Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + timediffer);
                                if (timediffer > 0) {
                                    // Whole days are rounded up in the label: a difference of
                                    // 90,000,000 ms is 1 full day and shows "2天".
                                    int days = (int) (timediffer / 1000 / 60 / 60 / 24);
                                    memberdatenumber.setVisibility(View.VISIBLE);
                                    memberdatenumber.setText("会员时长：" + (days + 1) + "天");
                                    // Under one day it switches to hours, rounded up, or to
                                    // minutes when less than an hour: 18,000,000 ms shows "6小时",
                                    // and 1,800,000 ms shows "30分钟".
                                    if (days == 0) {
                                        int hour = (int) (timediffer / 1000 / 60 / 60);
                                        if (hour == 0) {
                                            memberdatenumber.setText("会员时长：" + (int) (timediffer / 1000 / 60) + "分钟");
                                        } else {
                                            memberdatenumber.setText("会员时长：" + (hour + 1) + "小时");
                                        }
                                    }
                                    openmemberbtn.setVisibility(View.VISIBLE);
                                    openmemberbtn.setText("您已是会员");
                                    openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbannerss);
                                    // Above 720 whole days a different banner is used and both the
                                    // countdown and the button are hidden.
                                    if (days > 720) {
                                        openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbannersss);
                                        memberdatenumber.setVisibility(View.GONE);
                                        openmemberbtn.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An expired due time shows the renewal text, overridden by
                                    // "解锁陪伴" when the stored member state is 0.
                                    memberdatenumber.setVisibility(View.GONE);
                                    openmemberbtn.setVisibility(View.VISIBLE);
                                    openmemberbtn.setText("立即续费");
                                    openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbanners);
                                    if (SharedUtil.getInt("memberstate") == 0) {
                                        openmemberbtn.setText("解锁陪伴");
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no due time returned the banner falls back to the same
                            // guest-style layout onResume uses.
                            openmemberbtn.setVisibility(View.VISIBLE);
                            openmemberbtn.setText("解锁陪伴");
                            memberdatenumber.setVisibility(View.GONE);
                            openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbanners);
                        }

                        Log.d("print", this.getClass().getSimpleName() + ">>>>------获取情侣用户信息------->" + userInfosJson);
                        // Parsed only now, after all first-response fields are applied, so a
                        // malformed partner JSON still leaves those updates in place.
                        userresponse = new Gson().fromJson(userInfosJson, UserInfosentity.class);
                        Log.d("print", this.getClass().getSimpleName() + ">>>>------获取用户信息------->" + response.toString());
                        if (userresponse.getCode() == 1) {
                            // Code 1 with no info means the account has no bound partner.
                            if (userresponse.getInfo() == null) {
                                nologin.setText("当前暂未绑定陪伴，立即绑定");
                            } else {
                                if (!TextUtils.isEmpty(userresponse.getInfo().getCode())) {
                                    SharedUtil.putString("invitationcode", userresponse.getInfo().getCode());
                                }
                                //绑定时间
                                SharedUtil.putString("bangtime", userresponse.getInfo().getBangtime());
                                // A non-null partner object fills the partner name, avatar and id;
                                // without it, all three cached partner keys are cleared below.
                                if (userresponse.getInfo().getQinglvData() != null) {
                                    if (!TextUtils.isEmpty(userresponse.getInfo().getQinglvData().getNickname())) {
                                        // Joins the two nicknames with a heart unless the user
                                        // still carries the "绑定微信" marker.
                                        if (!SharedUtil.getString("username").contains("绑定微信")) {
                                            mynametext.setText(SharedUtil.getString("username") + "❤" + userresponse.getInfo().getQinglvData().getNickname());
                                        }
                                        SharedUtil.putString("usernames", userresponse.getInfo().getQinglvData().getNickname());
                                    }
                                    SharedUtil.putString("headimgurls", userresponse.getInfo().getQinglvData().getHeadTmg());
                                    // The stored partner id is what the partner avatar click
                                    // checks before sending the user to AddFriendActivity.
                                    SharedUtil.putString("shouhuid", userresponse.getInfo().getQinglvData().getUid());
                                    if (!TextUtils.isEmpty(userresponse.getInfo().getQinglvData().getHeadTmg())) {
                                        if (!userresponse.getInfo().getQinglvData().getHeadTmg().contains("icon_groupsendheard")) {
                                            Glide.with(getContext()).load(userresponse.getInfo().getQinglvData().getHeadTmg()).into(imagemyheards);
                                        } else {
                                            imagemyheards.setImageResource(R.drawable.icon_headimgss);
                                        }
                                    }

                                    // A partner status equal to "会员" sets "ismember" true even if
                                    // the user's own due time has passed.
                                    if (userresponse.getInfo().getQinglvData().getStatus().equals("会员")) {
                                        SharedUtil.putBoolean("ismember", true);
                                    }
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        String time = SharedUtil.getString("bangtime");
                                        Date date = sdf.parse(time);
                                        // Elapsed time since binding; a bind time in the future
                                        // leaves nologin unchanged.
                                        long timediffer = new Date().getTime() - date.getTime();
                                        Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + timediffer);
                                        if (timediffer > 0) {
                                            // Example: 90,061,000 ms gives 1 day, 25 % 24 = 1 hour
                                            // and 90061 % 3600 / 60 = 1 minute, shown as
                                            // "陪伴1天1小时1分钟".
                                            long day = timediffer / 1000 / 60 / 60 / 24;
                                            long hour = timediffer / 1000 / 60 / 60 % 24;
                                            long minute = timediffer / 1000 % 3600 / 60;
                                            nologin.setText("陪伴" + day + "天" + hour + "小时" + minute + "分钟");
                                        }


                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Partner caches are set to null so that taps on the partner
                                    // avatar lead to the bind screen again.
                                    SharedUtil.putString("headimgurls", null);
                                    SharedUtil.putString("shouhuid", null);
                                    SharedUtil.putString("usernames", null);
                                    // Shows the stored name without the "昵称：" prefix used
                                    // elsewhere.
                                    mynametext.setText(SharedUtil.getString("username"));
                                    imagemyheards.setImageResource(R.drawable.icon_headimgssno);
                                    nologin.setText("当前暂未绑定陪伴，立即绑定");
                                }
                            }
                        }

                    }
                });
    }
}
