/*
 * Tests sign-in reached from a gated tap on the home header, and binding a partner in
 * AddFriendActivity, against the local server replacement. What the server holds before sign-in
 * decides the path: a registered partner number and a due time set with setDueTime give a member
 * who reaches the bind confirm dialog, while a user without a due time gets the membership
 * dialogs. After a bind the partner's uid, phone, nickname and avatar URL are read from
 * SharedUtil. MainActivity is paused before following a started screen and resumed afterwards, so
 * its header reloads the bind state.
 */
package com.cyvavio.youandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBannerss;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.sonview.friend.AddFriendActivity;
import com.cyvavio.youandi.view.sonview.my.MemberActivity;
import com.cyvavio.youandi.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Login (opened by every gated tap) and binding a partner in AddFriendActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    /**
     * The controller is kept so tests can pause and resume MainActivity around the screens it
     * opens, and restart it as another user.
     */
    private ActivityController<MainActivity> main;

    /**
     * Only a key-down event is sent; the activity's own back handling decides whether to finish or
     * show a dialog.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String header() {
        return ((TextView) main.get().findViewById(R.id.datetext)).getText().toString();
    }

    /** Signs in from the launcher (which loads the membership, no "my" tab opened), taps the home header. */
    private AddFriendActivity addFriend(String phone) {
        main = AppTestSupport.startApp();
        AppTestSupport.login(phone);
        AppTestSupport.idleUntil(() -> SharedUtil.getString("membershipduetime") != null);
        main.get().findViewById(R.id.heardry).performClick();
        assertEquals("需要先绑定情侣", toast());
        // The main screen is paused because the started screen now covers it, matching the
        // lifecycle the app would see.
        main.pause();
        return AppTestSupport.follow(main.get(), AddFriendActivity.class).get();
    }

    private static void add(AddFriendActivity a, String phone) {
        EditText e = a.findViewById(R.id.phone);
        // The user's tap focuses the field (Robolectric keeps the activity's focus apart).
        shadowOf(a).setCurrentFocus(e);
        e.setText(phone);
        a.findViewById(R.id.add_friend).performClick();
    }

    @Test
    public void headerTapLogsInAndTabsShowTheUser() {
        AppTestSupport.server();
        main = AppTestSupport.startApp();
        main.get().findViewById(R.id.heardry).performClick();
        main.pause();
        OneKeyLoginActivity login = AppTestSupport.follow(main.get(), OneKeyLoginActivity.class).get();
        EditText phone = login.findViewById(R.id.phone);
        // A ten-digit number is rejected with a toast, and the login screen stays open.
        phone.setText("1350000000");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号码", toast());
        assertFalse(login.isFinishing());
        phone.setText("13500000001");
        login.findViewById(R.id.login).performClick();
        AppTestSupport.idleUntil(login::isFinishing);
        // A successful sign-in stores the server's token for the phone as userID, along with the
        // phone number itself.
        assertEquals(AppTestSupport.server().tokenOf("13500000001"), SharedUtil.getString("userID"));
        assertEquals("13500000001", SharedUtil.getString("phonenumber"));
        main.resume();
        AppTestSupport.settle();
        // After resume the header reloads and, with no partner bound, shows the prompt to bind.
        assertEquals("当前暂未绑定陪伴，立即绑定", header());
    }

    @Test
    public void memberBindsPartnerAndHeaderCountsTogetherTime() {
        AppTestSupport.server().register("13500000003");
        // A due time far in the future makes this user a member, so the add tap leads to the bind
        // confirm dialog instead of the membership dialog.
        AppTestSupport.server().setDueTime("13500000002", "20991231000000");
        AddFriendActivity a = addFriend("13500000002");
        add(a, "13500000003");
        // Confirming sends the bind; shouhuid is stored only when the bind result has been handled
        // on the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> SharedUtil.getString("shouhuid") != null);
        assertEquals("绑定成功", toast());
        assertEquals(AppTestSupport.server().uidOf("13500000003"), SharedUtil.getString("shouhuid"));
        assertEquals("13500000003", SharedUtil.getString("shouhuphone"));
        // The expected nickname ends in the partner phone's last four digits, 0003.
        assertEquals("普通用户0003", SharedUtil.getString("usernames"));
        assertTrue(SharedUtil.getString("headimgurls").startsWith("http"));
        back(a);
        assertTrue(a.isFinishing());
        main.resume();
        AppTestSupport.settle();
        // The binding was just made, so the header counts zero days, hours and minutes together.
        assertEquals("陪伴0天0小时0分钟", header());
        // The partner's phone (signed in before the binding, no partner keys), started afresh.
        SharedUtil.putString("userID", AppTestSupport.server().tokenOf("13500000003"));
        // Clearing shouhuid means the fresh start can only reach the same header text by fetching
        // the binding from the server, as seen from the partner's side.
        SharedUtil.putString("shouhuid", null);
        main = AppTestSupport.startApp();
        AppTestSupport.idleUntil(() -> "陪伴0天0小时0分钟".equals(header()));
    }

    @Test
    public void badNumbersAndRefusedBind() {
        AppTestSupport.server().setDueTime("13500000004", "20991231000000");
        AddFriendActivity a = addFriend("13500000004");
        // The checks run in this order: length (ten digits here), then the number's form (a number
        // starting 12), then the user's own number; none of them opens a dialog.
        add(a, "1350000000");
        assertEquals("请输入11位数手机号码", toast());
        add(a, "12500000000");
        assertEquals("请输入正确的手机号码", toast());
        add(a, "13500000004");
        assertEquals("不能添加自己为好友", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An unregistered number passes the local checks, so the confirm dialog appears; the
        // server's reply is toasted and the app starts a chooser intent, and no partner is stored.
        add(a, "13500000099");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> "该手机号尚未注册".equals(toast()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(SharedUtil.getString("shouhuid"));
    }

    @Test
    public void nonMemberIsSentToMembership() {
        SharedUtil.putBoolean("ismember", true); // left by a member signed in before on this phone
        AddFriendActivity a = addFriend("13500000005");
        // Signing in as a user with no due time overwrites the leftover member flag with false.
        assertFalse(SharedUtil.getBoolean("ismember"));
        add(a, "13500000099");
        // A non-member gets an androidx AlertDialog instead of the platform confirm dialog; its
        // close button only hides it, and no platform AlertDialog has been made.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof androidx.appcompat.app.AlertDialog && d.isShowing());
        d.findViewById(R.id.close).performClick();
        assertFalse(d.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        add(a, "13500000099");
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.close).getParent()).performClick();
        MemberActivity m = AppTestSupport.follow(a, MemberActivity.class).get();
        assertTrue(AppTestSupport.shownTexts(m.getWindow().getDecorView()).contains("您还不是会员，会员开通暂未开放"));
    }

    @Test
    public void nonMemberLeavesThroughDialogsWhileBannerTurns() {
        AddFriendActivity a = addFriend("13500000006");
        ConvenientBannerss<?> banner = a.findViewById(R.id.convenientBanner);
        // The banner turns every 5000 ms, so three turns go to pages 1 and 2 and then wrap back to
        // 0.
        for (int page : new int[] {1, 2, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals(page, banner.getCurrentItem());
        }
        // Back on a non-member shows the membership dialog; tapping around its close button toasts
        // and starts MemberActivity, leaving the screen open.
        back(a);
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.close).getParent()).performClick();
        assertEquals("您还未开通会员，请先开通会员", toast());
        AppTestSupport.follow(a, MemberActivity.class);
        ((EditText) a.findViewById(R.id.phone)).setText("13500000099");
        // With a number typed, tapping imgclose brings up a dialog whose gotovip button starts
        // MemberActivity, again without finishing the screen.
        a.findViewById(R.id.imgclose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gotovip).performClick();
        AppTestSupport.follow(a, MemberActivity.class);
        assertFalse(a.isFinishing());
        back(a);
        // Only the close button of the dialog raised by back actually finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
    }
}
