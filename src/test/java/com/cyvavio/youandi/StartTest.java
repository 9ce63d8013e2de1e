/*
 * Opens the app from the launcher with nothing stored and checks the home tab's logged-out texts,
 * then switches to the location and "my" tabs through their buttons.
 */
package com.cyvavio.youandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.TextView;

import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.main.fragment.FriendFragment;
import com.cyvavio.youandi.view.main.fragment.HomeFragment;
import com.cyvavio.youandi.view.main.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher opens the tabs on the home tab, logged out; the location and "my" tabs follow.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeTabLoggedOut() {
        MainActivity main = AppTestSupport.startApp().get();
        // R.id.container holds whichever tab fragment is current.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("您当前未登录", ((TextView) main.findViewById(R.id.datetext)).getText().toString());
        assertEquals("解锁陪伴", ((TextView) main.findViewById(R.id.openmemberbtn)).getText().toString());
        main.findViewById(R.id.tablocation).performClick();
        // Fragment switches run on the main looper, so it is idled before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FriendFragment);
        assertEquals("您当前未登录", ((TextView) main.findViewById(R.id.friendtext)).getText().toString());
        main.findViewById(R.id.tabmy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyFragment);
    }
}
