/*
 * A single enum instance keeps only the newest status as pending, under its own lock. Each report
 * replaces the one before, so several states within a minute collapse into the last.
 */
package com.garretix.easygame.common;

import android.os.SystemClock;

import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.AppContext;

import java.util.HashMap;

/**
 * Reports the state of the running play at most once a minute; flush sends the latest state at
 * once (at the end of a play).
 */
public enum PlayReporter {
    INSTANCE;

    private static final long INTERVAL_MS = 60 * 1000L;
    private HashMap<String, Object> pending;
    private long lastReport;

    public synchronized void reportPlayStatus(boolean playing, String gameId, long startElapsed, boolean timeout, String page,
                                              String sessionId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "play_game_status");
        params.put("game_id", gameId);
        params.put("session_id", sessionId);
        params.put("page", page);
        params.put("status", playing ? "playing" : "stopped");
        params.put("timeout", timeout);
        // Whole seconds since startElapsed, which must come from elapsedRealtime; for example,
        // 95,500 ms elapsed gives 95.
        params.put("play_time", (SystemClock.elapsedRealtime() - startElapsed) / 1000);
        pending = params;
        // lastReport starts at 0 and elapsedRealtime counts from boot, so the first report is sent
        // at once; one 30 s later waits for a later report or flush.
        if (SystemClock.elapsedRealtime() - lastReport >= INTERVAL_MS) {
            flush();
        }
    }

    public synchronized void flush() {
        if (pending != null) {
            StatReportService.startReport(AppContext.getContext(), pending);
            // Clearing pending means a second flush sends nothing, and lastReport restarts the
            // minute.
            pending = null;
            lastReport = SystemClock.elapsedRealtime();
        }
    }
}
