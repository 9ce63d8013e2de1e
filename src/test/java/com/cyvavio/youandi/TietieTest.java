/*
 * Covers the photo feature: taking a photo, drawing it on the home-screen widget, uploading it and
 * listing it for both partners. It also checks the record screen's tabs, empty state, refresh and
 * multi-delete. tietie and records sign in a bound pair and walk the real taps from the home
 * tiles, setting the partner field that later steps read. WidgetHost is installed only for the
 * widget test, through @Config, so that provider-wide widget updates reach the widget the test
 * created.
 */
package com.cyvavio.youandi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.sonview.home.tietie.MyWidgetProvider;
import com.cyvavio.youandi.view.sonview.home.tietie.TietieActivity;
import com.cyvavio.youandi.view.sonview.home.tietie.TietierecordActivity;
import com.cyvavio.youandi.view.sonview.my.refund.ImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.Request;

/**
 * The photo records and the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
public class TietieTest {

    /**
     * Robolectric 4.18.1 ignores updateAppWidget(ComponentName, ...); a launcher applies it to every
     * widget of that provider.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Each widget id of the provider gets the same views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The partner's phone number, set by tietie.
     */
    private String partner;

    /** Signs in bound, with the camera granted, and opens 贴贴 from the camera tile. */
    private TietieActivity tietie(String phone) {
        // The partner is the same number with a last digit of 9: 13600002000 gives 13600002009.
        partner = phone.substring(0, 10) + "9";
        AppTestSupport.loginBound(phone, partner);
        // The camera is granted before the tile is tapped, so the tile opens 贴贴 directly rather
        // than the permission dialog that HomeTabTest covers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppTestSupport.startApp().get();
        main.findViewById(R.id.ly2).performClick();
        return AppTestSupport.follow(main, TietieActivity.class).get();
    }

    private TietierecordActivity records(String phone) {
        TietieActivity t = tietie(phone);
        t.findViewById(R.id.record).performClick();
        return AppTestSupport.follow(t, TietierecordActivity.class).get();
    }

    private static View menuDelete() {
        // The delete item inside the popup that the edit button opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete);
    }

    /** A photo taken in 贴贴 is drawn on the widget, whose tap opens 贴贴; the taker's and the partner's records list it. */
    @Test
    @Config(shadows = WidgetHost.class)
    public void photoTakenShowsOnWidgetAndInRecords() throws Exception {
        TietieActivity t = tietie("13600002000");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A widget of this provider made before any photo exists; its tap already opens 贴贴.
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        widgets.getViewFor(id).findViewById(R.id.xcjbc).performClick();
        assertEquals(TietieActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        t.findViewById(R.id.takephoto).performClick();
        // The photo button starts the camera for a result; the reply carries a 40×30 bitmap in the
        // data extra, as a thumbnail capture returns.
        Intent camera = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(t).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The app writes the photo to a file and keeps its path under xiaocjimage.
        String path = SharedUtil.getString("xiaocjimage");
        assertTrue(new java.io.File(path).isFile());
        // The widget counts as updated once its image is decoded from that very file.
        AppTestSupport.idleUntil(() -> {
            Drawable shown = ((ImageView) widgets.getViewFor(id).findViewById(R.id.xcjbc)).getDrawable();
            return shown instanceof BitmapDrawable && path.equals(shadowOf(((BitmapDrawable) shown).getBitmap()).getCreatedFromPath());
        });
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id); // the redrawn views applied afresh
        widgets.getViewFor(id).findViewById(R.id.xcjbc).performClick();
        assertEquals(TietieActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The upload toast can come after the widget update, hence its own wait.
        AppTestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        t.findViewById(R.id.record).performClick();
        String url = firstPhoto(AppTestSupport.follow(t, TietierecordActivity.class).get());
        // The listed URL is fetched through the app's own HTTP client, and its bytes must equal
        // the local file.
        byte[] served = ApiRetrofit.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), served);
        // Logging in as the partner makes the taker their bound partner in shouhuid. The partner's
        // record screen, opened directly, then lists the same URL on the textbt2 tab.
        AppTestSupport.login(partner);
        String taker = AppTestSupport.server().uidOf("13600002000");
        AppTestSupport.idleUntil(() -> taker.equals(SharedUtil.getString("shouhuid")));
        TietierecordActivity theirs = Robolectric.buildActivity(TietierecordActivity.class).setup().get();
        theirs.findViewById(R.id.textbt2).performClick();
        assertEquals(url, firstPhoto(theirs));
    }

    /** The one photo the shown tab lists, as its tap opens it. */
    private static String firstPhoto(TietierecordActivity r) {
        RecyclerView grid = r.findViewById(R.id.rls);
        // Waits for exactly one row before tapping.
        AppTestSupport.idleUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        return shadowOf(r).getNextStartedActivity().getStringExtra("urlimage");
    }

    /** My photos and the partner's on two tabs, the empty state, refresh, and a tap opens the photo. */
    @Test
    public void recordsListBothTabs() throws Exception {
        AppTestSupport.server().addPhoto("13600002010");
        // Only the later photo's id is kept, and it must be the first row, so the grid runs newest
        // first.
        String newest = AppTestSupport.server().addPhoto("13600002010");
        TietierecordActivity r = records("13600002010");
        RecyclerView grid = r.findViewById(R.id.rls);
        AppTestSupport.idleUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        ImageActivity image = AppTestSupport.follow(r, ImageActivity.class).get();
        assertEquals("贴贴", ((TextView) image.findViewById(R.id.titletext)).getText().toString());
        // The URL is the server's files path built from the photo id.
        assertEquals(AppTestSupport.server().url("files/photo" + newest + ".png"), image.getIntent().getStringExtra("urlimage"));
        AppTestSupport.idleUntil(() -> ((ImageView) image.findViewById(R.id.image)).getDrawable() != null);
        // The partner has no photos yet, so the empty image and text show and edit hides.
        r.findViewById(R.id.textbt2).performClick();
        ImageView none = r.findViewById(R.id.image_no_visitor);
        AppTestSupport.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_nodate, shadowOf(none.getDrawable()).getCreatedFromResId());
        assertEquals("暂无贴贴霸屏激励～", ((TextView) r.findViewById(R.id.tv_no_date)).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.edit).getVisibility());
        // Added after the tab loaded, so only a refresh can show it.
        AppTestSupport.server().addPhoto(partner);
        // what a pull on the list calls
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(r.findViewById(R.id.refreshLayout), "mListener").onRefresh();
        // The refresh loads the partner's new photo and shows the grid again.
        AppTestSupport.idleUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 1);
    }

    /** A long press shows the check boxes; delete wants ticks, asks, then deletes the ticked photos. */
    @Test
    public void deleteTickedPhotos() {
        String oldest = AppTestSupport.server().addPhoto("13600002020");
        AppTestSupport.server().addPhoto("13600002020");
        AppTestSupport.server().addPhoto("13600002020");
        TietierecordActivity r = records("13600002020");
        RecyclerView grid = r.findViewById(R.id.rls);
        AppTestSupport.idleUntil(() -> grid.getChildCount() == 3);
        // A long press on one row turns on check boxes for every row; the wait reads the third.
        grid.getChildAt(0).findViewById(R.id.image).performLongClick();
        AppTestSupport.idleUntil(() -> grid.getChildAt(2).findViewById(R.id.check).getVisibility() == View.VISIBLE);
        r.findViewById(R.id.edit).performClick();
        // Delete with nothing ticked only shows a toast.
        menuDelete().performClick();
        assertEquals("请长按勾选需要删除的照片", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 1 are the two newer photos, since the grid runs newest first.
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        grid.getChildAt(1).findViewById(R.id.check).performClick();
        r.findViewById(R.id.edit).performClick();
        menuDelete().performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认要删除这些照片吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the oldest photo remains, which the last tap confirms by its URL.
        AppTestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        assertTrue(shadowOf(r).getNextStartedActivity().getStringExtra("urlimage").endsWith("/photo" + oldest + ".png"));
    }
}
