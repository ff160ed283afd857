/*
 * Drives the About screen's update check end to end and inspects the LiveUpdateDialog it shows
 * under the tag "liveupdate". Each test starts StandIn with an edited update_tencent.json entry,
 * opens a fresh AboutActivity through checkUpdate, then reads either the latest toast or the
 * dialog's views. setUp resets app state through StandIn.resetApp and tearDown stops the server,
 * so a test never sees the server or activity of the one before.
 */
package com.garretix.easygame.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.AboutActivity;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.Consumer;

/** On screen: About's update check, LiveUpdateDialog. */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdateDialogTest {
    /**
     * Replaced by each checkUpdate call, so assertions after it always look at the most recently
     * built activity.
     */
    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Starts StandIn on the given port with its data changed only inside the
     * update.update_tencent.json object, so change edits fields such as ver, updateType, url or
     * md5.
     */
    private static void serve(int port, Consumer<JsonObject> change) throws Exception {
        StandIn.start(StandIn.data(d -> change.accept(d.getAsJsonObject("update").getAsJsonObject("update_tencent.json"))), port);
    }

    /**
     * Clears toasts first so a toast from an earlier check can't satisfy the wait, then waits for
     * either outcome of the click: a toast or the dialog. Idling the main looper lets the dialog
     * finish showing before it is looked up; null means no dialog was added.
     */
    private LiveUpdateDialog checkUpdate() throws Exception {
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowToast.reset();
        about.findViewById(R.id.check_update).performClick();
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null || about.getSupportFragmentManager().findFragmentByTag("liveupdate") != null);
        ShadowLooper.idleMainLooper();
        return (LiveUpdateDialog) about.getSupportFragmentManager().findFragmentByTag("liveupdate");
    }

    /**
     * Looks inside the fragment's Dialog window, where the dialog's content views are.
     */
    private View view(LiveUpdateDialog dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void newerVersionIsOfferedAndMayBeSkipped() throws Exception {
        StandIn.start(null);
        assertNull(checkUpdate());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // The first server is stopped before serve starts a second one.
        StandIn.stop();

        serve(0, u -> { u.addProperty("ver", "0.4.400"); u.addProperty("updateType", 2); u.addProperty("desc", "new levels"); });
        LiveUpdateDialog dialog = checkUpdate();
        assertEquals("new levels", ((TextView) view(dialog, R.id.tv_content)).getText().toString());
        // Cancelling an unforced update removes the dialog and stores true under "lupdate" plus
        // the version, here lupdate0.4.400.
        view(dialog, R.id.cancel_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(about.getSupportFragmentManager().findFragmentByTag("liveupdate"));
        assertTrue(PreferenceUtils.getBoolean("lupdate0.4.400", false));
    }

    /** The configure fetched beside the update file turns QCP on for the networks it names (this wifi). */
    @Test
    public void configureEnablesQcpOnItsNetworks() throws Exception {
        StandIn.start(null);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.emptyList()); // the device heard no network: a 2.4 GHz one is assumed
        checkUpdate();
        // Passes only once the fetched configuration has turned QCP on; waitFor fails the test
        // otherwise.
        StandIn.waitFor(DeviceUtil::isQcpEnabled);
    }

    @Test
    public void forcedUpdateCannotBeSkippedAndAWrongMd5IsRefused() throws Exception {
        // The port is chosen before the server starts because the update url must point back at
        // this same server.
        int port = StandIn.freePort();
        serve(port, u -> {
            u.addProperty("updateType", 3);
            // The url names the configure path, not an APK, so the downloaded bytes fail the md5
            // check and the dialog reports the check error.
            u.addProperty("url", "http://127.0.0.1:" + port + "/0/app/configure");
            u.addProperty("md5", "0123456789abcdef0123456789abcdef");
        });
        LiveUpdateDialog dialog = checkUpdate();
        // updateType 3 is a forced update: the dialog can't be cancelled and the two-button row is
        // hidden, leaving install_or_cancel_button as the only control.
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, view(dialog, R.id.two_button_frame).getVisibility());
        view(dialog, R.id.install_or_cancel_button).performClick();
        TextView status = (TextView) view(dialog, R.id.status_text);
        StandIn.waitFor(() -> status.getText().toString().equals("下载失败(校验错误)"));
    }
}
