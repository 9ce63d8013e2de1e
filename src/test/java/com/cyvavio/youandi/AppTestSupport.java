package com.cyvavio.youandi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.main.activity.WelcomeActivity;
import com.cyvavio.youandi.view.main.fragment.FriendFragment;
import com.cyvavio.youandi.view.sonview.my.login.OneKeyLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Shared by the tests and the start command: the server replacement on this machine, starting the
 * app from its launcher, and waiting on the paused main looper.
 */
public class AppTestSupport {

    private static ApiServer server;

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(8787);
        }
        return server;
    }

    /**
     * Stops the server replacement; the next server() call starts a new, empty one.
     */
    public static synchronized void serverDown() {
        server.shutdown();
        server = null;
    }

    /**
     * Runs the main looper until cond holds (background Rx calls post their results there).
     */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app's calls that are in flight finish.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the launcher as Android would and follows it to the tabs.
     */
    public static ActivityController<MainActivity> startApp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * Builds the activity the given one started last.
     */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Signs in through the app's login screen.
     */
    public static void login(String phone) {
        server();
        OneKeyLoginActivity login = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.login).performClick();
        idleUntil(login::isFinishing);
    }

    /**
     * Signs in as phone and binds partnerPhone (registered here) through the app's own calls.
     */
    public static void loginBound(String phone, String partnerPhone) {
        server().register(partnerPhone);
        login(phone);
        settle();
        ApiRetrofit.getInstance().getApiService().addQinglv(SharedUtil.getString("userID"), partnerPhone).toBlocking().first();
        FriendFragment.getuid(partnerPhone, RuntimeEnvironment.getApplication(), "shuaxin");
        idleUntil(() -> SharedUtil.getString("shouhuid") != null);
    }

    /**
     * The texts the user sees in a view tree, in order.
     */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
