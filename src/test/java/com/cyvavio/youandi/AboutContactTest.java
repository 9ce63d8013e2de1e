/*
 * Signs in, opens the "my" tab and follows taps to the about and contact screens, checking the
 * channel-dependent version text, the two agreement pages, the QR image, a clipboard copy and the
 * no-network toast. myTab signs in before the app starts, so MainActivity is built already signed
 * in. opensPage and about both go through follow, which fails unless the tapped screen's last
 * started activity is exactly the expected class. The checks run against the local server
 * replacement that login starts.
 */
package com.cyvavio.youandi;

import static com.cyvavio.youandi.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.main.activity.WebViewActivity;
import com.cyvavio.youandi.view.sonview.my.AboutActivity;
import com.cyvavio.youandi.view.sonview.my.ContactmeActivity;
import com.cyvavio.youandi.view.sonview.my.SetcentreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The about and contact screens from the "my" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutContactTest {

    /**
     * Both pages live on the server replacement, which AppTestSupport.server() starts on port
     * 8787, so these URLs must keep that host and port.
     */
    private static final String USER = "http://127.0.0.1:8787/agreement/user.html";
    private static final String PRIVACY = "http://127.0.0.1:8787/agreement/privacy.html";

    /**
     * The login must come first because startApp builds MainActivity from the stored sign-in. The
     * settle after the tab click lets the tab's requests that are still in flight post their
     * results before the caller reads views.
     */
    private static MainActivity myTab(String phone) {
        AppTestSupport.login(phone);
        MainActivity main = AppTestSupport.startApp().get();
        main.findViewById(R.id.tabmy).performClick();
        AppTestSupport.settle();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps id on a, follows to the page and checks its title and loaded URL. */
    private static void opensPage(Activity a, int id, String title, String url) {
        // follow throws an AssertionError if the tap started nothing or started a different
        // activity than WebViewActivity.
        a.findViewById(id).performClick();
        WebViewActivity web = follow(a, WebViewActivity.class).get();
        assertEquals(title, text(web, R.id.titletext));
        // The shadow records the URL handed to the WebView, so this checks which page was asked
        // for without Robolectric fetching it.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Each call builds a new AboutActivity from the same settings screen, so it reads the stored
     * channel afresh.
     */
    private static AboutActivity about(SetcentreActivity set) {
        set.findViewById(R.id.contenttext).performClick();
        return follow(set, AboutActivity.class).get();
    }

    @Test
    public void settingsOpenAboutWithPolicyPagesAndChannelVersion() {
        MainActivity main = myTab("13300000001");
        main.findViewById(R.id.rl7).performClick();
        SetcentreActivity set = follow(main, SetcentreActivity.class).get();
        AboutActivity about = about(set);
        // With no appStore value stored, the version text carries the "oss" prefix.
        assertEquals("oss1.0.0", text(about, R.id.versionnametext));
        opensPage(about, R.id.rl1, "你我服务条款", USER);
        opensPage(about, R.id.rl2, "你我隐私政策", PRIVACY);
        // Storing "vivo" as the channel changes the prefix on the next AboutActivity to "v",
        // giving "v1.0.0".
        SharedUtil.putString("appStore", "vivo");
        assertEquals("v1.0.0", text(about(set), R.id.versionnametext));
    }

    @Test
    public void contactShowsPoliciesCopyrightQrAndCopies() {
        MainActivity main = myTab("13300000002");
        main.findViewById(R.id.rl6).performClick();
        ContactmeActivity c = follow(main, ContactmeActivity.class).get();
        assertEquals("CopyRight ©2021 你我版权所有", text(c, R.id.privacys));
        assertEquals("《你我隐私政策》", text(c, R.id.policy));
        opensPage(c, R.id.policy, "你我隐私政策", PRIVACY);
        opensPage(c, R.id.privacyPolicy, "你我服务条款", USER);
        ImageView qr = c.findViewById(R.id.image);
        // The QR image loads in the background; idleUntil keeps running the main looper, for up to
        // 10 seconds, until a drawable is set.
        AppTestSupport.idleUntil(() -> qr.getDrawable() != null);
        ContactmeActivity.copyToClipboard(c, "youandi");
        ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("youandi", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Clearing the active network makes the app see no connection, so the same tap now shows
        // the network toast instead of opening the contact screen.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.rl6).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
