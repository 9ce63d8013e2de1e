/*
 * Checks the "my" tab: profile fields filled from the test server, reloaded by a pull gesture or
 * by a FirstEvent, and ending in a forced login for one userID. It also covers the entries that
 * need login, the screens they open, and the version label per store channel. The helpers come
 * from HomeTabTest. Screen exists only to draw a view tree at chosen times, so the pull-to-refresh
 * animation can finish without a real display.
 */
package com.cyvavio.youandi;

import static com.cyvavio.youandi.HomeTabTest.DAY;
import static com.cyvavio.youandi.HomeTabTest.shown;
import static com.cyvavio.youandi.HomeTabTest.tap;
import static com.cyvavio.youandi.HomeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvavio.youandi.entity.FirstEvent;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.sonview.friend.AddFriendActivity;
import com.cyvavio.youandi.view.sonview.friend.MessageActivity;
import com.cyvavio.youandi.view.sonview.my.ContactmeActivity;
import com.cyvavio.youandi.view.sonview.my.FeedbackActivity;
import com.cyvavio.youandi.view.sonview.my.MemberActivity;
import com.cyvavio.youandi.view.sonview.my.SetcentreActivity;
import com.cyvavio.youandi.view.sonview.my.login.OneKeyLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.ApiServer;

/**
 * The "my" tab, opened from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Draws a view's children at advancing times, as the screen would: the pulled spinner's
     * animation ends, which runs the refresh listener.
     */
    static class Screen extends FrameLayout {
        Screen(Context context) {
            super(context);
        }

        /**
         * drawChild is protected in ViewGroup, so only a subclass may call it. The 1×1 bitmap is
         * enough because only the drawing times matter: 0, 1000 and 2000 ms, each pass drawing
         * every child.
         */
        void frames(ViewGroup g) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            for (long time = 0; time < 3000; time += 1000) {
                for (int i = 0; i < g.getChildCount(); i++) {
                    drawChild(canvas, g.getChildAt(i), time);
                }
            }
        }
    }

    private static MainActivity myTab(MainActivity main) {
        main.findViewById(R.id.tabmy).performClick();
        // The fragment switch runs on the main looper, so it is idled before views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void profileFillsFromTheServerAndReloads() {
        ApiServer s = AppTestSupport.server();
        String me = "13700000401";
        s.setNickname(me, "小明");
        // Here the due time is given as yyyyMMddHHmmss, unlike the dashed form HomeTabTest stores
        // locally; 50 days ahead reads as 会员时长：50天.
        s.setDueTime(me, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 50 * DAY)));
        MainActivity main = myTab(HomeTabTest.bound(me, "13700000402"));
        // Bound just now, so the companion time starts at zero days and hours; the wait covers the
        // profile load.
        AppTestSupport.idleUntil(() -> text(main, R.id.nologin).startsWith("陪伴0天0小时"));
        assertEquals("小明❤普通用户0402", text(main, R.id.mynametext));
        assertEquals("账号：" + me, text(main, R.id.myphone));
        // The account number shown is Y followed by the server uid.
        assertEquals("账号：Y" + s.uidOf(me), text(main, R.id.mynumber));
        assertEquals("会员时长：50天", text(main, R.id.memberdatenumber));
        assertEquals(View.GONE, shown(main, R.id.signoutid));
        assertTrue(SharedUtil.getBoolean("ismember"));

        s.setNickname(me, "小红");
        // A drag straight down at x 100 from y 10 to 400, every event stamped with the same time:
        // 390 px, enough here to start a refresh.
        ViewGroup srl = main.findViewById(R.id.srl);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        new Screen(main).frames(srl);
        AppTestSupport.idleUntil(() -> text(main, R.id.mynametext).startsWith("小红❤"));
        s.setNickname(me, "小刚");
        // The FirstEvent naming MyFragment reloads the profile without any gesture.
        EventBus.getDefault().post(new FirstEvent("MyFragment"));
        AppTestSupport.idleUntil(() -> text(main, R.id.mynametext).startsWith("小刚❤"));

        // With this userID, the reload ends by clearing userID and opening the login screen.
        SharedUtil.putString("userID", "expired");
        EventBus.getDefault().post(new FirstEvent("MyFragment"));
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertNull(SharedUtil.getString("userID"));
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entriesAskForLoginThenOpenTheirScreens() {
        MainActivity main = myTab(AppTestSupport.startApp().get());
        assertEquals("当前暂未登录", text(main, R.id.nologin));
        assertEquals("立即登录", text(main, R.id.signoutid));
        tap(main, R.id.signoutid, OneKeyLoginActivity.class, null);
        tap(main, R.id.imagemyheard, OneKeyLoginActivity.class, null);
        // These seven entries show the login toast; the two above go to login silently.
        for (int id : new int[] {R.id.rl1, R.id.rl3, R.id.rl6, R.id.rl7, R.id.rl8, R.id.openmemberbtnly, R.id.imagemyheards}) {
            tap(main, id, OneKeyLoginActivity.class, "请登录后在进行操作");
        }

        AppTestSupport.login("13700000501");
        AppTestSupport.idleUntil(() -> shown(main, R.id.signoutid) == View.GONE);
        // Share opens a chooser wrapping an ACTION_SEND whose text carries the server's invite
        // link.
        Intent share = tap(main, R.id.rl1, null, null);
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(AppTestSupport.server().url("invite?code=")));
        tap(main, R.id.rl3, FeedbackActivity.class, null);
        tap(main, R.id.rl6, ContactmeActivity.class, null);
        tap(main, R.id.rl7, SetcentreActivity.class, null);
        tap(main, R.id.rl8, MessageActivity.class, null);
        tap(main, R.id.openmemberbtnly, MemberActivity.class, null);
        // While unbound, the heart avatar asks to bind first.
        tap(main, R.id.imagemyheards, AddFriendActivity.class, "需要先绑定情侣");
        // With no active network, rl6 starts nothing and shows a toast instead of opening the
        // contact screen.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(tap(main, R.id.rl6, null, "请检查网络"));
    }

    @Test
    public void versionByChannelAndWechatForAnUnnamedUser() {
        MainActivity main = myTab(AppTestSupport.startApp().get());
        // The default channel gives the oss prefix. The store value 华为 gives h, which is read
        // again when the tab is shown again.
        assertEquals("oss1.0.0", text(main, R.id.versionnametext));
        SharedUtil.putString("appStore", "华为");
        main.findViewById(R.id.tabhome).performClick();
        myTab(main);
        assertEquals("h1.0.0", text(main, R.id.versionnametext));

        AppTestSupport.login("13700000601");
        // A user with no nickname sees 绑定微信, and with no WeChat on the device both avatar taps
        // only show a toast.
        AppTestSupport.idleUntil(() -> text(main, R.id.mynametext).equals("绑定微信"));
        tap(main, R.id.imagemyheard, null, "用户未安装微信");
        tap(main, R.id.userheard, null, "用户未安装微信");
    }
}
