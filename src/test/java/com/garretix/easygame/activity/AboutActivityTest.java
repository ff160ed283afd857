/*
 * Checks the About screen as reached from the profile: the version label, the tap streak on the
 * root frame that copies session data to the clipboard, and the icon's long press into
 * DebugActivity. The server chosen in DebugActivity changes ApiConfig and restarts from the
 * launcher. Each test starts from a reset app with the local servers running. tearDown restores
 * static values these tests can change (baseUrl, the shared client and DeviceUtil.valueA) so a
 * later test never inherits them.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiConfig;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** About, reached from the profile, and the hidden debug server switch behind it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
        DeviceUtil.valueA = 0;
        ApiConfig.baseUrl = StandIn.base; // never leave the switch's server for a later test
        // Resetting after baseUrl is restored keeps a client made for the switched server from
        // being handed to the next test.
        ApiClient.resetInstance();
    }

    /**
     * Follows the user's path: the profile's about row is clicked on its inner container, and
     * AboutActivity is built from the Intent the profile started, keeping any extras it adds.
     */
    private static AboutActivity openAbout() {
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        profile.findViewById(R.id.item_about).findViewById(R.id.setting_item_container).performClick();
        Intent about = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(AboutActivity.class, about).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndFiveQuickTapsCopyTheSession() {
        AboutActivity about = openAbout();
        // The label is "V" followed by the version name, so a version of 1.2.0 is shown as V1.2.0.
        assertEquals("V" + DeviceUtil.getVersionName(), ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        // Stored before tapping so the copied text can be checked for this value.
        PreferenceUtils.putString("last_session_id", "s-42");
        for (int i = 0; i < 6; i++) { // the first tap only starts the streak
            about.findViewById(R.id.rl_root_frame).performClick();
            // Idling after each click lets any work the click posted run before the next tap.
            ShadowLooper.idleMainLooper();
        }
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The clip is also passed as the failure message, so a failing run shows what was copied.
        // It must hold both the session id and a device_token entry.
        assertTrue(copied, copied.contains("s-42") && copied.contains("device_token"));

        for (int i = 0; i < 5; i++) { // a second streak
            about.findViewById(R.id.rl_root_frame).performClick();
            ShadowLooper.idleMainLooper();
        }
        copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // indexOf equal to lastIndexOf means "s-42" occurs at most once, so the second streak
        // replaced the clip instead of adding to it.
        assertEquals(copied, copied.indexOf("s-42"), copied.lastIndexOf("s-42")); // not appended twice
    }

    @Test
    public void debugSwitchChangesTheServerAndRestartsFromTheLauncher() {
        AboutActivity about = openAbout();
        // The long press on the icon is the only way in to the debug screen.
        about.findViewById(R.id.iv_icon).performLongClick();
        Intent debugIntent = shadowOf(about).getNextStartedActivity();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, debugIntent).setup().get();

        ((Spinner) debug.findViewById(R.id.sp_server)).setSelection(2);
        // Idling lets the spinner's selection handling run before OK is pressed.
        ShadowLooper.idleMainLooper();
        ApiClient before = ApiClient.getInstance();
        // appStarted is saved, forced to true and restored right after the click. This lets the
        // test see whether OK clears it without leaking the value into other tests.
        boolean started = EGApplication.appStarted;
        EGApplication.appStarted = true;
        debug.findViewById(R.id.btn_ok).performClick();
        boolean restarted = !EGApplication.appStarted;
        EGApplication.appStarted = started;

        assertEquals("https://api.gamehost.example/pre/", ApiConfig.baseUrl);
        // The client must be a different object from the one taken before the click.
        assertNotSame(before, ApiClient.getInstance());
        assertTrue(restarted); // appStarted cleared for the launcher
        Intent restart = shadowOf(debug).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly NEW_TASK together with CLEAR_TASK, so the launcher starts on a fresh task and
        // the old screens are cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(debug.isFinishing());

        // Built without any extras and still showing entry 2, so the choice is held within the
        // running process rather than passed in the Intent.
        DebugActivity reopened = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.sp_server)).getSelectedItemPosition()); // kept for this run
    }
}
