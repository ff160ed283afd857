package com.garretix.easygame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.ReportLogActivity;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.sdk.common.Logger;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/** Stat reports, the play-history sync after login, and the log upload from the device-info screen. */
@RunWith(RobolectricTestRunner.class)
public class StatReportServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Hands the intent the app started to the service, as the system would. */
    private void deliver() {
        // The next started service must be StatReportService; if nothing was started, the null
        // intent fails here with a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(StatReportService.class.getName(), intent.getComponent().getClassName());
        // onHandleIntent is called directly, on the test thread, rather than by the system.
        Robolectric.setupService(StatReportService.class).onHandleIntent(intent);
    }

    @Test
    public void statAndPlayErrorReportsReachTheServer() throws Exception {
        // A play-video event for g1001; the report checked below carries its type and game id.
        StatReportService.startReport(app, ApiParams.playVideoEvent("g1001", "com.game.one", 100, 20));
        deliver();
        StatReportService.startPlayErrorReport(app, ApiParams.bugReportParams("g1002", "black screen"));
        deliver();
        // Waits for exactly one report of each kind.
        StandIn.waitFor(() -> StandIn.reports("stat").size() == 1 && StandIn.reports("bug").size() == 1);

        JsonObject stat = StandIn.reports("stat").get(0);
        assertEquals("play_video", stat.get("type").getAsString());
        assertEquals("g1001", stat.get("game_id").getAsString());
        assertEquals("358", stat.get("app_version").getAsString());
        JsonObject bug = StandIn.reports("bug").get(0);
        assertEquals("black screen", bug.get("msg").getAsString());
        assertTrue(bug.has("checksum")); // POSTs to the app server are signed
    }

    @Test
    public void playHistoryIsSentAfterLoginAndMarkedSent() throws Exception {
        // Puts the feed's games into GameCache first, so g1002 is a cached game when the history
        // is sent.
        List<GameItem> games = ApiClient.getInstance().createService(ContentApi.class)
                .getFeeds(new HashMap<>()).blockingFirst().content.game_list;
        GameCache.getInstance().setGames(games);
        PlayHistoryDao dao = new PlayHistoryDao(app);
        HistoryPlay play = new HistoryPlay();
        play.gameId = "g1002";
        // Saves one unsent history row for g1002 with a duration of 150 000.
        play.duration = 150_000;
        dao.save(play);

        // The history report runs after login, so the entry is sent for this user.
        StandIn.login("13800000011");
        StatReportService.startHistoryReport(app);
        deliver();
        // Done once findNonLocal returns no rows, meaning the saved row has been marked sent.
        StandIn.waitFor(() -> dao.findNonLocal().isEmpty());
        List<GameItem> history = ApiClient.getInstance().createService(ContentApi.class)
                .getUserGameList("history", TokenManager.getInstance().getUserId(), 1, 20, 0).blockingFirst().content.game_list;
        // The server's history for the user then holds exactly that one game.
        assertEquals(1, history.size());
        assertEquals("g1002", history.get(0).item_id);
    }

    @Test
    public void logOfTheChosenDayIsZippedAndUploaded() throws Exception {
        TokenManager.getInstance().refreshToken(); // the device id the server hands out
        // Marks external storage as mounted so the log directory can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The log directory is the parent of Logger.logFilePath(); a text file named for the
        // chosen day is written there.
        File dir = new File(Logger.logFilePath()).getParentFile();
        Files.write(new File(dir, "2020-05-06.txt").toPath(), "log line\n".getBytes());
        ReportLogActivity screen = Robolectric.buildActivity(ReportLogActivity.class).setup().get();

        // The month argument is zero-based, as in DatePickerDialog, so 4 is the fifth month used
        // in the file names; day 7 has no file.
        screen.onDateSet(null, 2020, 4, 7); // no log that day: nothing sent
        screen.findViewById(R.id.btn_report).performClick();
        // The service is still started for the empty day and handled like any other.
        deliver();
        ShadowLooper.idleMainLooper();
        // Day 6 matches the file written above.
        screen.onDateSet(null, 2020, 4, 6);
        screen.findViewById(R.id.btn_report).performClick();
        deliver();

        // Waits for the log report and for the .gz written beside the text file to be removed.
        StandIn.waitFor(() -> !StandIn.reports("log").isEmpty() && !new File(dir, "2020-05-06.gz").exists());
        List<JsonObject> logs = StandIn.reports("log");
        assertEquals(1, logs.size());
        // Only one upload arrives, so the empty day sent nothing; its name is the device id, a
        // dash, and the zip's file name.
        assertEquals(TokenManager.getInstance().getDeviceId() + "-2020-05-06.gz", logs.get(0).get("file").getAsString());
        // The text log is kept after the upload.
        assertTrue(new File(dir, "2020-05-06.txt").exists());
    }
}
