/*
 * Shows four list adapters inside a RecyclerView hosted by a SetcentreActivity and checks the
 * texts they bind, the visibility of row buttons and what their click callbacks report. Rows come
 * from lenient JSON that Gson parses into the app's entity classes. show attaches the list and lay
 * forces measure and layout, so view holders exist when row and text look them up by adapter
 * position. Callbacks append their arguments to seen, so one list equality per test checks both
 * the values and the order of the clicks.
 */
package com.cyvavio.youandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavio.youandi.adapter.AudioAdapter;
import com.cyvavio.youandi.adapter.CodeAdapter;
import com.cyvavio.youandi.adapter.CommentAdapter;
import com.cyvavio.youandi.adapter.DialogAdapter;
import com.cyvavio.youandi.entity.CodeBean;
import com.cyvavio.youandi.entity.Commententity;
import com.cyvavio.youandi.entity.Fileurlentity;
import com.cyvavio.youandi.entity.Friendlocationentity;
import com.cyvavio.youandi.view.sonview.my.SetcentreActivity;
import com.cyvavio.youandi.weight.AudioPlayerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters no screen hosts, each in a RecyclerView of an app activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own host activity
     * and an empty seen list.
     */
    private final Activity host = Robolectric.buildActivity(SetcentreActivity.class).setup().get();
    private final List<Object> seen = new ArrayList<>();
    private RecyclerView rv;

    /**
     * The list becomes the host's content, and lay runs measure and layout directly, so the rows
     * are bound now rather than on a later frame.
     */
    private void show(RecyclerView.Adapter<?> adapter) {
        rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        lay();
    }

    private void lay() {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
    }

    /**
     * This returns the view inside the bound row; it throws a NullPointerException if that
     * position has no view holder after the last layout.
     */
    private View row(int pos, int id) {
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private String text(int pos, int id) {
        return ((TextView) row(pos, id)).getText().toString();
    }

    /**
     * Gson's fromJson on a string reads leniently, which is why the test JSON can use unquoted
     * keys and single quotes.
     */
    private static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void audioRowsShowSecondsAndReportPlayAndDownload() {
        // Registers a duration of 65400 ms with no preparation delay for the first row's file; the
        // second row's path gets no media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.amr"), new ShadowMediaPlayer.MediaInfo(65400, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer the adapter creates, so the test can check
        // below that each one ended up released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        List<Fileurlentity.DataBean> rows = bean("{data:[{nickname:'小明',ctime:'2021-05-01',handle_content:'/sdcard/a.amr'},"
                + "{nickname:'小红',handle_content:'/sdcard/none.amr'}]}", Fileurlentity.class).getData();
        AudioAdapter adapter = new AudioAdapter(host);
        adapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            public void onClick(Fileurlentity.DataBean b) {
            }

            public void onClickplaymusic(Fileurlentity.DataBean b, AudioPlayerView v) {
                seen.add(b);
                seen.add(v);
            }

            public void onClickdown(Fileurlentity.DataBean b) {
                seen.add(b);
            }
        });
        adapter.setDatas(rows);
        show(adapter);
        assertEquals("小明", text(0, R.id.name));
        assertEquals("2021-05-01", text(0, R.id.time));
        // The 65400 ms duration becomes whole seconds, 65400 / 1000 = 65, followed by an
        // apostrophe.
        assertEquals("65'", text(0, R.id.trxtplay));
        // With no media info registered for this path, the row still binds and shows a duration of
        // 0.
        assertEquals("0'", text(1, R.id.trxtplay));
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer p : players) {
            assertEquals(ShadowMediaPlayer.State.END, p.getState()); // released, read or not
        }
        row(0, R.id.trxtplay).performClick();
        row(1, R.id.downaudio).performClick();
        // The play callback adds the bean and then the player view it received, which must be the
        // tapped trxtplay view itself; the download callback adds only the second row's bean.
        assertEquals(List.of(rows.get(0), row(0, R.id.trxtplay), rows.get(1)), seen);
    }

    @Test
    public void codeRowsShowValidityAndCopyReportsCode() {
        // This adapter takes its rows in the constructor rather than through setDatas.
        CodeAdapter adapter = new CodeAdapter(host, bean("{data:[{redeemcode:'A1',validityName:'月卡'},"
                + "{redeemcode:'B2',validityName:'年卡'}]}", CodeBean.class).getData());
        // The copy callback receives the row's redeem code string, not the bean.
        adapter.setOnItemClickListener((v, code) -> seen.add(code));
        show(adapter);
        assertEquals("A1", text(0, R.id.code));
        assertEquals("年卡", text(1, R.id.codetime));
        row(1, R.id.copyimage).performClick();
        assertEquals(List.of("B2"), seen);
    }

    @Test
    public void commentButtonsFollowOwnerAndTypeAndReport() {
        // Only the first comment has owner "benren"; the second has no owner and no ctime.
        List<Commententity.InfoBean> rows = bean("{info:[{content:'好',ctime:'t1',owner:'benren'},{content:'嗯'}]}",
                Commententity.class).getInfo();
        CommentAdapter adapter = new CommentAdapter(host);
        adapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            public void onClick(Commententity.InfoBean b) {
                seen.add("row " + b.getContent());
            }

            public void edit(Commententity.InfoBean b) {
                seen.add("edit " + b.getContent());
            }

            public void delete(Commententity.InfoBean b) {
                seen.add("delete " + b.getContent());
            }
        });
        adapter.setDatas(rows);
        show(adapter);
        assertEquals("好", text(0, R.id.content));
        assertEquals("t1", text(0, R.id.tiemtext));
        // With the default type, the row owned by "benren" shows both edit and delete, while the
        // other row shows delete but no edit.
        assertEquals(View.VISIBLE, row(0, R.id.editcomment).getVisibility());
        assertEquals(View.VISIBLE, row(0, R.id.deletecomment).getVisibility());
        assertEquals(View.GONE, row(1, R.id.editcomment).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.deletecomment).getVisibility());
        // The edit and delete buttons and the row itself each report to their own callback with
        // that row's bean.
        row(0, R.id.editcomment).performClick();
        row(1, R.id.deletecomment).performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of("edit 好", "delete 嗯", "row 嗯"), seen);

        // After settype(2) the list is rebound and laid out again; the "benren" row keeps its
        // delete button and the other row loses both buttons.
        adapter.settype(2);
        adapter.notifyDataSetChanged();
        lay();
        assertEquals(View.VISIBLE, row(0, R.id.deletecomment).getVisibility());
        assertEquals(View.GONE, row(1, R.id.deletecomment).getVisibility());
        assertEquals(View.GONE, row(1, R.id.editcomment).getVisibility());
    }

    @Test
    public void friendRowsShowPhoneAndLookLocationReports() {
        List<Friendlocationentity.DataBean> rows = bean("{data:[{beinvitedPhone:'13300000011'},"
                + "{beinvitedPhone:'13300000012'}]}", Friendlocationentity.class).getData();
        // The look-location callback gets the clicked view and the row's bean.
        DialogAdapter adapter = new DialogAdapter(host);
        adapter.setOnItemClickListener((v, b) -> seen.add(b));
        adapter.setDatas(rows);
        show(adapter);
        assertEquals("13300000012", text(1, R.id.number));
        row(1, R.id.looklocation).performClick();
        assertEquals(List.of(rows.get(1)), seen);
    }
}
