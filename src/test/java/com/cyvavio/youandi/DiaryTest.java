/*
 * Tests the shared diary that a user bound to a partner opens from home tile ly4. Entries are
 * either written directly through the app's own API call with a user's token, or typed into
 * EditdiaryActivity; rows then waits until the list shows exactly the expected contents in order.
 * The diary controller is shared so tests can pause the list while the editor is open and resume
 * it to reload. One test takes the server down and restarts it in a finally block, because later
 * tests depend on the shared server replacement.
 */
package com.cyvavio.youandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvavio.youandi.adapter.DiaryAdapter;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.sin.SignForInster;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.sonview.home.diary.DiaryActivity;
import com.cyvavio.youandi.view.sonview.home.diary.EditdiaryActivity;
import com.cyvavio.youandi.view.sonview.home.tietie.TietierecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The shared diary, opened from the home tile ly4 by a bound user.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * Kept so tests can pause the list while another screen is in front and resume it to make the
     * list reload.
     */
    private ActivityController<DiaryActivity> diary;

    /** Writes an entry as the owner of token, through the app's own API call. */
    private static void write(String token, String content) {
        // The TreeMap keeps the keys sorted, content before userToken, when maptobody turns them
        // into the form body.
        TreeMap<String, String> m = new TreeMap<>();
        m.put("content", content);
        m.put("userToken", token);
        // toBlocking().single() waits for the one response, so the entry exists on the server
        // before the test goes on, and it throws if the call fails.
        ApiRetrofit.getInstance().getApiService().addOrUpdateRiji(RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), SignForInster.maptobody(m))).toBlocking().single();
    }

    /** From the launcher: me signs in bound to partner, then taps the diary tile. */
    private DiaryActivity open(String me, String partner) {
        // The app starts signed out and loginBound signs in and binds afterwards; the tile tap
        // then starts the diary, and settle lets its first load finish.
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        AppTestSupport.loginBound(me, partner);
        main.get().findViewById(R.id.ly4).performClick();
        main.pause();
        diary = AppTestSupport.follow(main.get(), DiaryActivity.class);
        AppTestSupport.settle();
        return diary.get();
    }

    /** Waits until the list shows these contents, top to bottom; each row's texts. */
    private List<List<String>> rows(String... contents) {
        RecyclerView rl = diary.get().findViewById(R.id.rl);
        List<List<String>> rows = new ArrayList<>();
        // Each round also advances the main looper clock by 20 ms so posted delayed work runs. The
        // rows are rebuilt from scratch every round, so the returned list holds the texts from the
        // round that matched.
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            rows.clear();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rl.getChildCount(); i++) {
                rows.add(AppTestSupport.shownTexts(rl.getChildAt(i)));
                // A row's content is taken as its last shown text, so every row must show at least
                // one text.
                shown.add(rows.get(i).get(rows.get(i).size() - 1));
            }
            // Only an exact, ordered match with a visible list ends the wait; extra or missing
            // rows keep it waiting until the 10-second timeout.
            return rl.getVisibility() == View.VISIBLE && shown.equals(Arrays.asList(contents));
        });
        return rows;
    }

    private View rowView(int i, int id) {
        return ((RecyclerView) diary.get().findViewById(R.id.rl)).getChildAt(i).findViewById(id);
    }

    /** Opens the row's popup and taps one of its actions. */
    private void popup(int row, int action) {
        rowView(row, R.id.deleteriji).performClick();
        // The row's menu icon opens a PopupWindow; the application shadow returns the one shown
        // last.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(action).performClick();
    }

    /** Types text in the editor, sends it and comes back to the list. */
    private void send(EditdiaryActivity e, String text) {
        ((EditText) e.findViewById(R.id.diaryedt)).setText(text);
        e.findViewById(R.id.senddiary).performClick();
        // The editor finishes once the send has been answered; resuming the diary then reloads the
        // list with the new text.
        AppTestSupport.idleUntil(e::isFinishing);
        assertEquals("编写成功", ShadowToast.getTextOfLatestToast());
        diary.resume();
    }

    /** A pull on the list: finger down, drag down, up; then the frames that end the spinner. */
    private static void pull(SwipeRefreshLayout v) {
        // All events share the time t. The finger goes down at y 10 and drags to 400 at x 100, a
        // 390-pixel pull that must leave the layout refreshing; the frames run afterwards let the
        // spinner end.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        assertTrue(v.isRefreshing());
        new MyTabTest.Screen(v.getContext()).frames(v);
    }

    @Test
    public void listShowsOwnAndPartnerEntriesAfterAPull() {
        DiaryActivity d = open("13500000011", "13500000012");
        // With no entries yet, the empty text and the empty-list image are shown.
        assertEquals(Arrays.asList("快写一篇日记记录美好吧"), AppTestSupport.shownTexts(d.findViewById(R.id.tv_no_date)));
        ImageView empty = d.findViewById(R.id.image_no_visitor);
        assertEquals(R.drawable.icon_novisitordiary, shadowOf(empty.getDrawable()).getCreatedFromResId());
        // The partner's entry is written first and the user's own second; the list is expected to
        // show the user's own entry on top.
        write(AppTestSupport.server().tokenOf("13500000012"), "情侣的日记");
        write(SharedUtil.getString("userID"), "我的日记");
        SwipeRefreshLayout refresh = d.findViewById(R.id.refreshLayout);
        pull(refresh);
        List<List<String>> rows = rows("我的日记", "情侣的日记");
        assertFalse(refresh.isRefreshing());
        // The first text in each row names the author, one for the user's own entry and another
        // for the partner's, and only the user's own row shows the menu icon.
        assertEquals("我自己", rows.get(0).get(0));
        assertEquals("情侣", rows.get(1).get(0));
        assertEquals(View.VISIBLE, rowView(0, R.id.deleteriji).getVisibility());
        assertEquals(View.GONE, rowView(1, R.id.deleteriji).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Error states: with the server gone, the diary and the photo records say so. */
    @Test
    public void failedRequestsShowTheNetworkText() {
        DiaryActivity d = open("13500000017", "13500000018");
        AppTestSupport.serverDown();
        try {
            // Pausing and resuming makes the list reload with the server gone, so it hides the
            // list and shows the network failure text and image.
            diary.pause().resume();
            AppTestSupport.idleUntil(() -> d.findViewById(R.id.rl).getVisibility() == View.GONE
                    && AppTestSupport.shownTexts(d.findViewById(R.id.tv_no_date)).contains("网络故障，请检查网络"));
            ImageView failed = d.findViewById(R.id.image_no_visitor);
            assertEquals(R.drawable.icon_refreshfailed, shadowOf(failed.getDrawable()).getCreatedFromResId());
            // The photo records screen, built on its own, shows the same failure text for its own
            // load.
            TietierecordActivity records = Robolectric.buildActivity(TietierecordActivity.class).setup().get();
            AppTestSupport.idleUntil(() -> AppTestSupport.shownTexts(records.findViewById(R.id.tv_no_date)).contains("网络故障，请检查网络"));
        } finally {
            // server() starts a new, empty server replacement, so later tests can reach one.
            AppTestSupport.server();
        }
    }

    @Test
    public void popupDeleteAsksThenTheListReloadsWithoutIt() {
        // register is called again for the same phone, and its result serves as the token for the
        // second entry too; the later entry is expected on top.
        write(AppTestSupport.server().register("13500000013"), "留着");
        write(AppTestSupport.server().register("13500000013"), "删掉");
        open("13500000013", "13500000014");
        rows("删掉", "留着");
        popup(0, R.id.delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks for confirmation first; only the positive button removes the entry, after
        // which the list reloads without it.
        assertEquals("您是否确定要删除该日记吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows("留着");
    }

    /** A row's menu icon tapped while the list is being emptied for a reload does nothing. */
    @Test
    public void menuTapWhileTheListReloadsIsIgnored() {
        write(AppTestSupport.server().register("13500000019"), "一篇");
        DiaryActivity d = open("13500000019", "13500000020");
        rows("一篇");
        View icon = rowView(0, R.id.deleteriji);
        ((DiaryAdapter) ((RecyclerView) d.findViewById(R.id.rl)).getAdapter()).refresh();
        icon.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void editorAddsThenUpdatesInPlace() {
        DiaryActivity d = open("13500000015", "13500000016");
        d.findViewById(R.id.edidiary).performClick();
        diary.pause();
        EditdiaryActivity e = AppTestSupport.follow(d, EditdiaryActivity.class).get();
        e.findViewById(R.id.senddiary).performClick();
        // Sending with empty text only toasts and keeps the editor open.
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.diaryedt)).setText("草稿");
        // Back with a draft typed asks whether to leave; the negative button keeps the editor
        // open.
        BindTest.back(e);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(e.isFinishing());
        send(e, "第一篇");
        rows("第一篇");
        // The update action opens the editor filled with the entry's text, and sending replaces
        // that entry, so the list still has one row.
        popup(0, R.id.upadate);
        diary.pause();
        e = AppTestSupport.follow(d, EditdiaryActivity.class).get();
        assertEquals("第一篇", ((EditText) e.findViewById(R.id.diaryedt)).getText().toString());
        send(e, "改过的");
        rows("改过的");
    }
}
