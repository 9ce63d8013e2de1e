/*
 * Checks the home tab: the membership banner and companion header built from stored keys, and
 * where each tile leads when logged out, unbound or bound. It also covers the trial entry per
 * store channel and the photo tile's camera permission flow. The static helpers are shared with
 * MyTabTest. tap clicks a view and checks both the started screen and the toast, while dialog and
 * ok read and confirm the latest alert. Most tests set state by writing SharedUtil keys or logging
 * in, then read the views.
 */
package com.cyvavio.youandi;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cyvavio.youandi.entity.FirstEvent;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.main.fragment.FriendFragment;
import com.cyvavio.youandi.view.sonview.friend.AddFriendActivity;
import com.cyvavio.youandi.view.sonview.home.CameraActivity;
import com.cyvavio.youandi.view.sonview.home.SosActivity;
import com.cyvavio.youandi.view.sonview.home.WechatvoiceActivity;
import com.cyvavio.youandi.view.sonview.home.diary.DiaryActivity;
import com.cyvavio.youandi.view.sonview.home.fencing.FencingActivity;
import com.cyvavio.youandi.view.sonview.home.tietie.TietieActivity;
import com.cyvavio.youandi.view.sonview.location.LocationActivity;
import com.cyvavio.youandi.view.sonview.my.MemberActivity;
import com.cyvavio.youandi.view.sonview.my.login.OneKeyLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The home tab, opened from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * In milliseconds: MIN = 60000, DAY = 1440 minutes = 86400000.
     */
    static final long MIN = 60000, DAY = 1440 * MIN;

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Taps the view and returns the intent it started, checking the toast it showed (or none). */
    static Intent tap(Activity a, int id, Class<?> next, String toast) {
        // Cleared first, so a null latest toast means this tap showed none.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Click handlers may post work; idling runs it before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing started; callers passing next = null may then assert on that or ignore
        // it.
        Intent started = shadowOf(a).getNextStartedActivity();
        if (next != null) {
            assertEquals(next.getName(), started.getComponent().getClassName());
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return started;
    }

    static AlertDialog dialog(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app, then logs the phone in bound to the partner. */
    static MainActivity bound(String phone, String partner) {
        MainActivity main = AppTestSupport.startApp().get();
        AppTestSupport.loginBound(phone, partner);
        return main;
    }

    /**
     * Formats now plus the offset in the default time zone; a negative offset gives a past time.
     */
    static String at(long fromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
    }

    private static void banner(MainActivity main, String due, String number, String button, int background) {
        // The banner is read again after the FirstEvent naming HomeFragment. An expected null
        // number or button means that view must be hidden, not merely empty.
        SharedUtil.putString("membershipduetime", due);
        EventBus.getDefault().post(new FirstEvent("HomeFragment"));
        assertEquals(number, shown(main, R.id.memberdatenumber) == View.VISIBLE ? text(main, R.id.memberdatenumber) : null);
        assertEquals(button, shown(main, R.id.openmemberbtn) == View.VISIBLE ? text(main, R.id.openmemberbtn) : null);
        // The background is matched by the drawable resource it was created from.
        assertEquals(background, shadowOf(main.findViewById(R.id.openmemberbtnly).getBackground()).getCreatedFromResId());
    }

    @Test
    public void headerAndBannerFollowTheStoredKeys() {
        MainActivity main = AppTestSupport.startApp().get();
        tap(main, R.id.openmemberbtnly, OneKeyLoginActivity.class, "请登录后在进行操作");
        // logged out, an old due time is dropped
        banner(main, at(DAY), null, "解锁陪伴", R.drawable.icon_vipbanners);
        // Logged out, the due time stored a day ahead is removed rather than shown.
        assertEquals(null, SharedUtil.getString("membershipduetime"));

        // Any non-null userID counts as logged in here. With no partner yet, the header asks to
        // bind and the heart stays hidden.
        SharedUtil.putString("userID", "token");
        banner(main, null, null, "解锁陪伴", R.drawable.icon_vipbanners);
        assertEquals("当前暂未绑定陪伴，立即绑定", text(main, R.id.datetext));
        assertEquals(View.GONE, shown(main, R.id.imagemyheards));
        SharedUtil.putString("shouhuid", "1");
        // Bound 1 day, 125 minutes and 30 seconds ago: 125 min is 2 h 5 min, and the extra 30 s
        // keeps the reading on 5 minutes while the code runs.
        SharedUtil.putString("bangtime", at(-(DAY + 125 * MIN + 30000)));
        // 2.5 days left reads as 3天.
        banner(main, at(DAY * 5 / 2), "会员时长：3天", "您已是会员", R.drawable.icon_vipbannerss);
        assertEquals("陪伴1天2小时5分钟", text(main, R.id.datetext));
        assertEquals(View.VISIBLE, shown(main, R.id.imagemyheards));
        banner(main, at(90 * MIN + 30000), "会员时长：2小时", "您已是会员", R.drawable.icon_vipbannerss);
        banner(main, at(30 * MIN + 30000), "会员时长：30分钟", "您已是会员", R.drawable.icon_vipbannerss);
        // A due time 801 days away hides both the number and the button and uses a third
        // background.
        banner(main, at(801 * DAY), null, null, R.drawable.icon_vipbannersss);
        // A past due time reads by memberstate: 1 gives the renew button, 0 the unlock one.
        SharedUtil.putInt("memberstate", 1);
        banner(main, at(-MIN), null, "立即续费", R.drawable.icon_vipbanners);
        SharedUtil.putInt("memberstate", 0);
        banner(main, at(-MIN), null, "解锁陪伴", R.drawable.icon_vipbanners);
        tap(main, R.id.openmemberbtn, MemberActivity.class, null);
    }

    @Test
    public void tilesAndAvatarsGoToLoginBindingOrTheirScreens() {
        MainActivity main = AppTestSupport.startApp().get();
        // Seven tiles, each sent to login with the same toast while logged out.
        int[] tiles = {R.id.ly2, R.id.ly3, R.id.ly4, R.id.ly9, R.id.homebutton7, R.id.ly5, R.id.ly6};
        for (int id : tiles) {
            tap(main, id, OneKeyLoginActivity.class, "请先登录后再试用");
        }
        // The avatars go to login as well, but without a toast.
        tap(main, R.id.imagemyheard, OneKeyLoginActivity.class, null);
        tap(main, R.id.heardry, OneKeyLoginActivity.class, null);

        AppTestSupport.login("13700000101");
        AppTestSupport.settle();
        // Logged in but unbound, these five tiles and both avatars go to AddFriendActivity
        // instead.
        for (int id : new int[] {R.id.ly2, R.id.ly3, R.id.ly4, R.id.ly9, R.id.homebutton7, R.id.imagemyheard, R.id.heardry}) {
            tap(main, id, AddFriendActivity.class, "需要先绑定情侣");
        }
        // SOS and voice open without a partner.
        tap(main, R.id.ly5, SosActivity.class, null);
        tap(main, R.id.ly6, WechatvoiceActivity.class, null);
        LocationManager lm = main.getSystemService(LocationManager.class);
        // With both providers off, the location tile starts nothing and shows a dialog; confirming
        // it opens the system location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tap(main, R.id.homebutton7, null, null);
        ok(dialog("请打开手机定位服务后再查看位置"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // bound starts the app before logging in, so this screen is logged in while already
        // showing.
        main = bound("13700000102", "13700000103");
        tap(main, R.id.ly4, DiaryActivity.class, null);
        // The fence screen receives the stored usernames value as its name extra.
        assertEquals(SharedUtil.getString("usernames"), tap(main, R.id.ly3, FencingActivity.class, null).getStringExtra("name"));
        tap(main, R.id.ly9, CameraActivity.class, null);
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent location = tap(main, R.id.homebutton7, LocationActivity.class, null);
        assertEquals(AppTestSupport.server().uidOf("13700000103"), location.getStringExtra("friendid"));
        // The partner's label is the fixed prefix plus the last four digits of 13700000103.
        assertEquals("普通用户0103", location.getStringExtra("name"));
    }

    @Test
    public void trialTextByChannel() {
        // Set before the app starts; with this value the trial entry is visible.
        SharedUtil.putString("appStore", "华为");
        MainActivity main = AppTestSupport.startApp().get();
        assertEquals(View.VISIBLE, shown(main, R.id.trialtext));
        tap(main, R.id.trialtext, OneKeyLoginActivity.class, "请登录后在进行操作");
        AppTestSupport.login("13700000201");
        main.findViewById(R.id.trialtext).performClick();
        // The dialog follows a server reply, hence the wait.
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog("暂无可用的试用名额");

        SharedUtil.putString("appStore", "vivo");
        // Switching away and back makes the home tab read the new channel.
        main.findViewById(R.id.tabmy).performClick();
        main.findViewById(R.id.tabhome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With this channel the tap starts no screen and shows no toast; it switches to the friend
        // tab.
        tap(main, R.id.trialtext, null, null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FriendFragment);
    }

    @Test
    public void photoTileAsksForTheCamera() {
        MainActivity main = bound("13700000301", "13700000302");
        String[] camera = {Manifest.permission.CAMERA};
        // Without the camera permission the tile first shows a dialog; confirming it requests the
        // permission with code 112.
        tap(main, R.id.ly2, null, null);
        ok(dialog("拍照需要使用相机权限，是否允许？"));
        assertEquals(112, shadowOf(main).getLastRequestedPermission().requestCode);

        // The shadow's grant state is set to match each result before onRequestPermissionsResult
        // is called by hand, so any permission check inside agrees with the result array.
        shadowOf(main.getApplication()).grantPermissions(camera);
        main.onRequestPermissionsResult(112, camera, new int[] {PERMISSION_GRANTED});
        assertEquals(TietieActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main.getApplication()).denyPermissions(camera);
        // On denial a second dialog appears, and confirming it opens this app's details page in
        // the system settings.
        main.onRequestPermissionsResult(112, camera, new int[] {PERMISSION_DENIED});
        ok(dialog("需要授权才能访问相机"));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cyvavio.youandi", settings.getDataString());
    }
}
