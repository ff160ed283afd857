/*
 * Runs the app's launcher once under Robolectric with Wi-Fi reported and two local HTTP servers
 * started, then writes a screenshot and the visible texts to files under target. start() points
 * every server setting the app reads at the REST server's port before the launcher is built,
 * because building the activity starts its work. It then pumps the main looper so replies can
 * land, and save() renders the window, plus any showing dialog, into one bitmap. Both servers are
 * stopped in the finally block even when launch or saving throws.
 */
package com.garretix.easygame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garretix.easygame.activity.StartupActivity;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiConfig;
import com.garretix.sdk.common.ApiRequester;
import com.garretix.xphonesdk.c.CloudLogger;
import com.garretix.xphonesdk.net.Requester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.CloudGameServer;
import standin.RestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric plays the device. Starts the stand-in servers, points
 * the app's server settings at them, launches the launcher and saves what shows as
 * target/start.png, with its visible texts in target/start.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The device is on Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo.newInstance takes the detailed state, the type, subtype 0,
        // availability and the state, so code that checks the connection sees a connected
        // TYPE_WIFI network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // start(0) lets the system pick a free port and returns it, so if the port is 41235, host
        // ends in ":41235" and base ends in ":41235/".
        String host = "http://127.0.0.1:" + RestServer.start(0);
        String base = host + "/";
        ApiConfig.baseUrl = base;
        ApiConfig.updateUrl = base + "download/app/";
        ApiConfig.statUrl = base + "0/stat";
        ApiConfig.logsUrl = base + "upload_logs";
        // Called only after the ApiConfig fields above are set, so the client the app asks for
        // next is built after the new base URL is in place.
        ApiClient.resetInstance();
        Requester.setBaseUrl(base);
        CloudLogger.logHost = host;
        // The registration server runs on its own port, also picked by the system.
        ApiRequester.setRegisterServer("http://127.0.0.1:" + CloudGameServer.start(0));
        try {
            // setup() takes the activity through create, start, resume and visible, so the
            // launcher's start-up work begins here.
            Activity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
            // Twenty rounds of idling plus a 100 ms real sleep give about two seconds for replies
            // on other threads to post to the main thread before the capture.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            save(activity);
        } finally {
            // Stopping in finally frees both ports even when building the activity or saving
            // fails.
            RestServer.stop();
            CloudGameServer.stop();
        }
    }

    /**
     * Texts are collected in drawing order: the window first, then the dialog.
     */
    private static void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so this needs a window that
        // setup() has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        // getLatestDialog can return a dialog that has since been dismissed, which is why
        // isShowing is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // The dialog is centred by shifting half the size difference: a 1080×1920 window with
            // a 900×600 dialog moves the canvas by (90, 660).
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            collectTexts(top, texts);
        }
        // createDirectories does nothing when target already exists, and both output files are
        // overwritten on each run.
        Files.createDirectories(Paths.get("target"));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One text per line, encoded as UTF-8 so non-ASCII labels are kept.
        Files.write(Paths.get("target/start.txt"), String.join("\n", texts).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Depth-first in child order. A view that is INVISIBLE or GONE is skipped along with all its
     * children, and empty texts are left out. Buttons and EditTexts are included because they
     * extend TextView.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
