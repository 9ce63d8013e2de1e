/*
 * Drives the fence screen and the partner location screen against the test server. Each test signs
 * in as a fresh pair of phone numbers and seeds server state, such as a fence or partner
 * positions. It then opens the screen from the home tabs and waits on views or toasts that change
 * once replies arrive. The helpers share the partner field that bound sets, so bound must run
 * before anything that reads partner. The last test calls LocationService.isInCircle directly,
 * with no screen at all.
 */
package com.cyvavio.youandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.service.LocationService;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.sonview.home.fencing.FencingActivity;
import com.cyvavio.youandi.view.sonview.home.fencing.SelectaddressActivity;
import com.cyvavio.youandi.view.sonview.location.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The fence around the partner and the partner's last position.
 */
@RunWith(RobolectricTestRunner.class)
public class FencingTest {

    /**
     * The partner's phone number for the current test; set by bound and read by the server calls
     * and the name assertions.
     */
    private String partner;

    /** Signs in bound to a partner and opens the tabs. */
    private MainActivity bound(int n) {
        // Each test passes its own n, so every pair is unique: n = 1000 gives user 13600001000
        // bound to partner 13600001001, and partner.substring(7) is then "1001", the suffix the
        // name labels are checked against.
        partner = "1360000" + (n + 1);
        AppTestSupport.loginBound("1360000" + n, partner);
        // The login is stored before the app starts, so the tabs open already bound.
        return AppTestSupport.startApp().get();
    }

    private static FencingActivity open(MainActivity main) {
        // ly3 is the fence tile; follow picks up the activity this click started.
        main.findViewById(R.id.ly3).performClick();
        return AppTestSupport.follow(main, FencingActivity.class).get();
    }

    /** A fence of 300 m around 解放碑步行街, through the app's own call. */
    private static void seedFence() {
        // toBlocking().first() waits for the add call's first reply, so the fence exists on the
        // server before any screen loads it. The ids come from the login that bound stored, so
        // bound must run first.
        ApiRetrofit.getInstance().getApiService().addfencing(SharedUtil.getString("userID"), "", SharedUtil.getString("shouhuid"),
                "渝中区解放碑步行街", "300", "29.560689", "106.585158").toBlocking().first();
    }

    /** The picker's answer, returned to the request the fence screen made. */
    private static void pick(FencingActivity f, String address, double lat, double lng) {
        // The click starts the address picker for a result. receiveResult then hands the reply
        // back under the request code of that started intent, so the fence screen handles it as
        // its own request without the picker ever running.
        f.findViewById(R.id.selectaddress).performClick();
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("address", address).putExtra("Latitude", lat).putExtra("Longitude", lng));
    }

    private static void save(FencingActivity f, String toast) {
        // Returns only once the expected toast is the latest one; in this class 设置成功 follows a
        // save with no fence yet and 修改成功 a save over an existing one.
        f.findViewById(R.id.setfencing).performClick();
        AppTestSupport.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String first(RecyclerView list) {
        // Null while the list has no laid-out rows, which lets the waits require both the adapter
        // count and a drawn first row; RecyclerView lays out rows after its adapter count changes.
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    /** The first fence loads; the partner's last position outside it shows leavetext, inside hides it. */
    @Test
    public void partnerOutsideFenceShowsLeaveText() {
        MainActivity main = bound(1000);
        seedFence();
        AppTestSupport.server().addPosition(partner, 29.566638, 106.582248); // ~720 m from the centre
        FencingActivity f = open(main);
        View leave = f.findViewById(R.id.leavetext);
        // The wait covers the fence and the position loading after the screen opens.
        AppTestSupport.idleUntil(() -> leave.getVisibility() == View.VISIBLE);
        assertEquals("渝中区解放碑步行街", text(f, R.id.address));
        assertEquals("300米", text(f, R.id.radius));
        // The label is the fixed prefix plus the partner phone's last four digits, here 1001.
        assertEquals("普通用户" + partner.substring(7), text(f, R.id.nametext));
        // The new position is stored before saving, so the reload after the save finds the partner
        // inside the 300 m circle and the leave text hides.
        AppTestSupport.server().addPosition(partner, 29.561109, 106.583288); // ~190 m
        pick(f, "渝中区解放碑步行街", 29.560689, 106.585158);
        // The same centre is picked again and gb2 chosen before saving over the existing fence,
        // hence the update toast.
        f.findViewById(R.id.gb2).performClick();
        save(f, "修改成功");
        AppTestSupport.idleUntil(() -> leave.getVisibility() == View.GONE);
    }

    /** Opening near the partner, a location fix or a map tap lists the places within 800 m, nearest first; a tap returns one. */
    @Test
    public void pickAddressNearFixOrTap() {
        MainActivity main = bound(1010);
        // Granted before the fence screen opens, so the picker can register for location updates;
        // the pause check below is only meaningful once listeners exist.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FencingActivity f = open(main);
        f.findViewById(R.id.selectaddress).performClick();
        // Stored after the picker was started but before follow hands it over, so the picker's
        // first search around the partner finds this position.
        AppTestSupport.server().addPosition(partner, 39.9087, 116.3975);
        ActivityController<SelectaddressActivity> picker = AppTestSupport.follow(f, SelectaddressActivity.class);
        SelectaddressActivity s = picker.get();
        RecyclerView list = s.findViewById(R.id.rl);
        // The first list is the places near the partner's position: two of them, nearest first.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && first(list) != null);
        assertEquals("京城胡同茶社", first(list));
        LocationManager locations = (LocationManager) s.getSystemService(Context.LOCATION_SERVICE);
        picker.pause();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty()); // no fixes while paused
        // Resumed before the fix is simulated, so the fix reaches the listener registered again on
        // resume.
        picker.resume();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.560333868513766);
        fix.setLongitude(106.58486630968038);
        shadowOf(locations).simulateLocation(fix);
        // The fix replaces the list with the thirteen places around it.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 13 && first(list) != null);
        assertEquals("解放碑步行街", first(list));
        ((MapView) s.findViewById(R.id.map)).getMap().performMapClick(new LatLng(29.55928, 106.571511));
        // The map tap above searches around the tapped point instead, with the nearest place
        // first.
        AppTestSupport.idleUntil(() -> "人和街公园".equals(first(list)));
        list.getChildAt(0).performClick();
        // Tapping a row finishes the picker and returns that place's exact coordinates.
        assertTrue(s.isFinishing());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(29.55928, result.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(106.571511, result.getDoubleExtra("Longitude", 0), 1e-9);
        // The result goes back by hand with the picker's own result code; the fence screen's label
        // then reads the picked address.
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, shadowOf(s).getResultCode(), result);
        assertEquals("渝中区人和街公园", text(f, R.id.selectlocationtext));
    }

    /** No address asks for one; save adds, a new radius updates that fence; the partner is told. */
    @Test
    public void saveAddsThenUpdatesAndTellsPartner() {
        MainActivity main = bound(1020);
        FencingActivity f = open(main);
        f.findViewById(R.id.setfencing).performClick();
        // With no address picked, save stops at this dialog.
        assertEquals("请先选择围栏地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pick(f, "渝中区小十字咖啡", 29.559623, 106.587037);
        // No radius button was tapped, so the new fence reads back as 100米.
        save(f, "设置成功");
        AppTestSupport.idleUntil(() -> "100米".equals(text(f, R.id.radius)));
        assertEquals("渝中区小十字咖啡", text(f, R.id.address));
        // gb3 on the existing fence saves as an update and reads back as 500米.
        f.findViewById(R.id.gb3).performClick();
        save(f, "修改成功");
        AppTestSupport.idleUntil(() -> "500米".equals(text(f, R.id.radius)));
        String uid = AppTestSupport.server().uidOf(partner);
        // Two saves give two messages: the add and the update both notify the partner with the
        // same text.
        AppTestSupport.idleUntil(() -> AppTestSupport.server().messagesFor(uid).size() == 2);
        assertEquals(List.of("sestfence", "sestfence"), AppTestSupport.server().messagesFor(uid));
    }

    /** Delete asks, deletes and hides the panel; the next save adds a fence anew. */
    @Test
    public void deleteAsksThenNextSaveAdds() {
        MainActivity main = bound(1030);
        seedFence();
        FencingActivity f = open(main);
        View panel = f.findViewById(R.id.fencingly);
        // The fence panel shows only once the seeded fence has loaded.
        AppTestSupport.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        f.findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除该围栏吗？", shadowOf(ask).getMessage().toString());
        // Confirming deletes the fence; the panel then hides and the toast follows.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> panel.getVisibility() == View.GONE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        pick(f, "渝中区嘉陵书店", 29.563089, 106.586067);
        // After the delete there is no fence to update, so this save adds one again.
        save(f, "设置成功");
        AppTestSupport.idleUntil(() -> "渝中区嘉陵书店".equals(text(f, R.id.address)));
    }

    /** The location tile shows the partner by name and their last position. */
    @Test
    public void locationTileShowsPartnersLastPosition() {
        MainActivity main = bound(1040);
        // Two positions are stored and only the later one is expected, so the screen shows the
        // newest position, not the first.
        AppTestSupport.server().addPosition(partner, 29.1, 106.1);
        AppTestSupport.server().addPosition(partner, 29.561109, 106.583288);
        // GPS is turned on first; with all providers off the tile shows a settings dialog instead,
        // as HomeTabTest checks.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.homebutton7).performClick();
        LocationActivity l = AppTestSupport.follow(main, LocationActivity.class).get();
        assertEquals("普通用户" + partner.substring(7), text(l, R.id.titletext));
        // startsWith leaves room for any text after the coordinates.
        AppTestSupport.idleUntil(() -> text(l, R.id.locationtext).startsWith("最近位置：29.561109，106.583288"));
    }

    /** The fence rule at its edge: a few metres inside is in, a few metres outside is out. */
    @Test
    public void isInCircleAtItsEdge() {
        // north is one metre of arc, in degrees of latitude, on a sphere of radius 6371000 m:
        // about 8.99e-6.
        double lat = 29.56, lng = 106.58, north = Math.toDegrees(1 / 6371000.0);
        // A degree of longitude shrinks with cos(latitude), so one metre east takes more degrees:
        // at 29.56° cos is about 0.87, so east is about 1.03e-5.
        double east = north / Math.cos(Math.toRadians(lat));
        // 297 m and 303 m straddle the 300 m radius by 1%, first due north and then due west, so
        // both axes of the distance are exercised.
        assertTrue(LocationService.isInCircle(300, lat + 297 * north, lng, lat, lng));
        assertFalse(LocationService.isInCircle(300, lat + 303 * north, lng, lat, lng));
        assertTrue(LocationService.isInCircle(300, lat, lng - 297 * east, lat, lng));
        assertFalse(LocationService.isInCircle(300, lat, lng - 303 * east, lat, lng));
    }
}
