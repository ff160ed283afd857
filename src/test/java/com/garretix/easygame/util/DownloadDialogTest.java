/*
 * Exercises DialogUtil.showDownloadDialog from a bare AppCompatActivity. For an allowed game it
 * shows a ChooseAppDialog listing installed stores followed by the web store; for a game not
 * allowed here or not known it shows a TipDialog instead. install registers packages with the
 * shadow PackageManager so stores can appear in the list, and pick reads the list's labels and
 * taps one row. Each tap starts an activity and queues a StatReportService start; the first test
 * runs those services by hand and checks the stat reports the server received.
 */
package com.garretix.easygame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.widget.ChooseAppDialog;
import com.garretix.easygame.widget.TipDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The store list of the download button, and the region gate before it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    /**
     * Built fresh in setUp, so started activities and services seen through shadowOf(host) belong
     * to one test only.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        Screens.start(null, true);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Registers the package only with the shadow PackageManager; nonLocalizedLabel supplies the
     * name the store list shows.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    /** Opens the store list for the game (as the feed's download button does) and taps the store at position. */
    private Intent pick(String gameId, int position, List<String> stores) {
        // The title check confirms this is the local-download store list before its rows are read.
        DialogUtil.showDownloadDialog(host, gameId, "hot", null, true, null);
        ChooseAppDialog dialog = (ChooseAppDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.text_local_download), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        // Runs before rows are read, since findViewHolderForAdapterPosition returns null for any
        // row not laid out.
        Screens.adapter(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Labels are collected in display order so the caller can check the order of stores.
            stores.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap must close the list before the store screen opens.
        assertFalse(dialog.isShowing());
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void installedStoresAndTheWebStoreOpenTheGame() throws Exception {
        install("com.android.vending", "Play");
        install("com.xiaomi.market", "小米应用商店");
        List<String> stores = new ArrayList<>();
        // Position 0 is the first store shown, which the order below proves is the Xiaomi store
        // and not Play.
        Intent market = pick("g1001", 0, stores);
        assertEquals("[小米应用商店, Play, 应用宝网页版]", stores.toString()); // the app's store order, web store last
        // Game g1001 resolves to package com.example.starvoyage, which both the market link and
        // the web link carry.
        assertEquals("market://details?id=com.example.starvoyage", market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());

        // Position 2 is the web store, always listed after the installed stores.
        Intent web = pick("g1001", 2, new ArrayList<>());
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.starvoyage", web.getDataString());

        // Each of the two picks queued one StatReportService start; running each by hand sends its
        // report, so two stat reports arrive.
        for (int i = 0; i < 2; i++) {
            Intent report = shadowOf(host).getNextStartedService();
            Robolectric.buildService(StatReportService.class, report).create().startCommand(0, 1);
        }
        StandIn.waitFor(() -> StandIn.reports("stat").size() == 2);
        JsonObject stat = StandIn.reports("stat").get(0);
        assertEquals("download", stat.get("type").getAsString());
        assertEquals("g1001", stat.get("game_id").getAsString());
        // The page is reported as detail, even though "hot" was passed to showDownloadDialog.
        assertEquals("detail", stat.get("page").getAsString());
        // Checked over all reports rather than the first one, since only the order of the store
        // list is asserted.
        assertTrue(StandIn.reports("stat").toString().contains("\"store_pkg\":\"com.xiaomi.market\""));
    }

    @Test
    public void regionGateOffersOnlyTheTrial() {
        for (String gameId : new String[]{"g1003", "g9999"}) { // not allowed here; not known
            DialogUtil.showDownloadDialog(host, gameId, "hot", null, true, null);
            // The tip is a fragment, so the main looper must run before it can be found by the tag
            // "tip".
            ShadowLooper.idleMainLooper();
            TipDialog tip = (TipDialog) host.getSupportFragmentManager().findFragmentByTag("tip");
            TextView content = tip.getView().findViewById(R.id.tv_dialog_content);
            assertTrue(content.getText().toString().contains("仅提供试玩体验"));
            assertFalse(ShadowDialog.getLatestDialog() instanceof ChooseAppDialog);
            // Dismissing and idling before the next id keeps the next lookup from finding this
            // tip.
            tip.dismiss();
            ShadowLooper.idleMainLooper();
        }
    }
}
