package com.garretix.easygame.presenter;

import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.util.AppContext;

/**
 * The user's total play time, summed from the play history kept on this device.
 */
public enum PlayTimeTracker {
    INSTANCE;

    public long getTotalSeconds() {
        long millis = 0;
        for (HistoryPlay history : new PlayHistoryDao(AppContext.getContext()).findRecent()) {
            if (history != null) {
                millis += history.duration;
            }
        }
        return millis / 1000;
    }
}
