/*
 * Hosts the three tab fragments in R.id.container, swapping in a new fragment each time a
 * RadioGroup button is checked, and relays EventBus messages and permission results to them. On
 * creation it shows the home tab and registers for events until onDestroy. When a userID is
 * stored, it starts the user refresh: getUserInfo updates the membership keys and then calls into
 * FriendFragment. The static helpers need no instance and take what they use as arguments.
 */
package com.cyvavio.youandi.view.main.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.FirstEvent;
import com.cyvavio.youandi.entity.UserInfoentity;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.fragment.FriendFragment;
import com.cyvavio.youandi.view.main.fragment.HomeFragment;
import com.cyvavio.youandi.view.main.fragment.MyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The tabs: home, location (FriendFragment) and my.
 */
public class MainActivity extends BaseActivity {

    /**
     * A single callback that getUserInfo fires after a response arrives. It is not called when the
     * request fails.
     */
    public interface OnClickListeners {
        void onOk();
    }

    private RadioGroup tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.tabs);
        // The listener is set before tabs.check so the first check fires it. RadioGroup.check does
        // nothing for an id that is already checked, so the home fragment appears only if the
        // layout leaves tabhome unchecked.
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Fragment fragment;
                if (checkedId == R.id.tablocation) {
                    fragment = new FriendFragment();
                } else if (checkedId == R.id.tabmy) {
                    fragment = new MyFragment();
                } else {
                    // Any other id, tabhome included, shows the home tab.
                    fragment = new HomeFragment();
                }
                // replace drops the previous fragment, so a tab's state is rebuilt from scratch on
                // every switch.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        });
        tabs.check(R.id.tabhome);
        // Paired with unregister in onDestroy. Leaving it registered would keep this activity
        // reachable from EventBus after it is gone.
        EventBus.getDefault().register(this);
        if (SharedUtil.getString("userID") != null) {
            // Skipped when no userID is stored, that is, before login.
            loadUser(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only these two messages are handled here; any other message is ignored.
        if (event.getMsg().equals("permissions")) {
            new AlertDialog.Builder(this).setTitle("定位服务未开启").setMessage("请打开手机定位服务后再查看位置")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).setNegativeButton("取消", null).show();
        } else if (event.getMsg().equals("gotoLocationFragment")) {
            tabs.check(R.id.tablocation);
        }
    }

    /**
     * The fragments ask with ActivityCompat.requestPermissions on this activity, so the result is
     * handed on to them here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every attached fragment gets every result, so each fragment has to check requestCode
        // itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either the GPS or the network provider is on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Loads the signed-in user's membership, then the partner keys, whose events redraw the tabs.
     */
    public static void loadUser(final Context context) {
        getUserInfo(context.getString(R.string.joinType), new OnClickListeners() {
            @Override
            public void onOk() {
                FriendFragment.getuid(null, context, "shuaxin");
            }
        });
    }

    /**
     * Reloads the membership keys (memberstate, membershipduetime, ismember), then calls onOk.
     */
    public static void getUserInfo(String joinType, final OnClickListeners listeners) {
        // userID is read when the call is made, and Retrofit leaves a null field out of the form.
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), joinType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed and listeners.onOk is not called, so the chain
                        // stops here.
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(UserInfoentity userInfoentity) {
                        // code 1 means success, and getInfo() is then taken to be non-null.
                        if (userInfoentity.getCode() == 1) {
                            SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());
                            String dueTime = userInfoentity.getInfo().getDueTime();
                            // With an empty dueTime, membershipduetime and ismember keep their
                            // earlier values.
                            if (!TextUtils.isEmpty(dueTime)) {
                                SharedUtil.putString("membershipduetime", dueTime);
                                try {
                                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dueTime);
                                    // ismember is true only while the due time is later than now.
                                    // Both sides are epoch milliseconds, and the pattern is read
                                    // in the default time zone.
                                    SharedUtil.putBoolean("ismember", date.getTime() > new Date().getTime());
                                } catch (ParseException e) {
                                    // On a parse failure, membershipduetime has already been
                                    // updated but ismember has not.
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs for every response, whether or not code was 1.
                        listeners.onOk();
                    }
                });
    }
}
