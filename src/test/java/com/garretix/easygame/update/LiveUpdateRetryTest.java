/*
 * Follows a forced update from a failed download through a retry to the installer intent. The test
 * hashes ApkFiles.apk(), serves an update whose url points at this same server's download path,
 * and clicks install while the file is still absent so the first attempt fails. It then copies the
 * APK into ApkFiles.folder() and clicks again. setUp and tearDown reset app state, forget install
 * roots and clear the APK files, so each run starts without a downloaded copy.
 */
package com.garretix.easygame.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.garretix.easygame.ApkFiles;
import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.AboutActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

/** Past UpdateManagerTest and LiveUpdateDialogTest: a failed forced download is tried again; the verified APK goes to the installer. */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdateRetryTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        ApkFiles.forgetInstallRoots();
    }

    @After
    public void tearDown() {
        StandIn.stop();
        ApkFiles.clear();
    }

    @Test
    public void failedForcedDownloadIsRetriedAndTheVerifiedApkInstalled() throws Exception {
        Path dir = ApkFiles.folder();
        // %032x keeps the leading zeros that BigInteger drops: a digest starting with byte 0x0a
        // prints as "0a..." and not as "a...", so the string is always 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(ApkFiles.apk()))));
        int port = StandIn.freePort();
        StandIn.start(StandIn.data(d -> {
            JsonObject u = d.getAsJsonObject("update").getAsJsonObject("update_tencent.json");
            u.addProperty("ver", "0.4.401");
            u.addProperty("updateType", 3);
            // Built from the port chosen above, so the server must be started on that same port.
            u.addProperty("url", "http://127.0.0.1:" + port + "/download/app/app-0.4.401.apk");
            u.addProperty("md5", md5);
        }), port);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.check_update).performClick();
        StandIn.waitFor(() -> about.getSupportFragmentManager().findFragmentByTag("liveupdate") != null);
        LiveUpdateDialog dialog = (LiveUpdateDialog) about.getSupportFragmentManager().findFragmentByTag("liveupdate");
        Button button = dialog.getView().findViewById(R.id.install_or_cancel_button);
        TextView status = dialog.getView().findViewById(R.id.status_text);

        button.performClick(); // the APK is not on the server yet
        StandIn.waitFor(() -> status.getText().toString().equals("下载失败"));
        // After a failure the same button becomes the retry button and stays enabled.
        assertEquals("重试", button.getText().toString());
        assertTrue(button.isEnabled()); // the only way on: the dialog can't be dismissed

        // With the APK now in the folder behind /download/app, the second attempt downloads bytes
        // whose md5 matches.
        Files.copy(ApkFiles.apk(), dir.resolve("app-0.4.401.apk"));
        button.performClick();
        // The dialog removes itself once the verified APK has been handed to the installer.
        StandIn.waitFor(() -> !dialog.isAdded());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives the copy saved under liveupdate/ and named by version, not the
        // server's file name app-0.4.401.apk.
        assertTrue(install.getDataString().endsWith("/liveupdate/0.4.401.apk"));
    }
}
