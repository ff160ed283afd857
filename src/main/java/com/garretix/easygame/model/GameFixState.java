package com.garretix.easygame.model;

import android.text.TextUtils;

import com.garretix.easygame.common.PlayGameRecord;
import com.garretix.easygame.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the cloud sessions games were played in.
 */
public class GameFixState {
    /** The sessions of this run's plays by package, which the game box can fix (close). */
    private static final Map<String, PlayGameRecord> records = new HashMap<>();
    /** While the game box's fix countdown runs. */
    public static boolean fixing;
    /** Play time (s) of the owned games, added up from the plays of this run. */
    public static long duration;

    public static Map<String, PlayGameRecord> getRecords() {
        return records;
    }

    public static void setFixing(boolean fixing) {
        GameFixState.fixing = fixing;
    }

    /** The game box is gone: no fix runs any more. */
    public static void release() {
        fixing = false;
    }

    /**
     * The last play's record, kept in preferences. A play ended without closing detaches its
     * session for 300 s (VipPlayActivity); within that time the same game attaches to it again
     * instead of starting cold.
     */
    public static class RecordStore {
        private static final String KEY = "play_game_record";
        private static final long SESSION_TTL_MS = 300 * 1000L;

        public static PlayGameRecord getPlayRecord() {
            return PreferenceUtils.getObject(KEY, PlayGameRecord.class);
        }

        /**
         * null forgets the record.
         */
        public static void savePlayRecord(PlayGameRecord record) {
            if (record == null) {
                PreferenceUtils.remove(KEY);
            } else {
                PreferenceUtils.putObject(KEY, record);
                records.put(record.packageName, record);
            }
        }

        public static boolean isColdStart(String packageName) {
            PlayGameRecord record = getPlayRecord();
            return record == null || TextUtils.isEmpty(record.sessionId) || !TextUtils.equals(packageName, record.packageName)
                    || System.currentTimeMillis() - record.exitTime > SESSION_TTL_MS;
        }
    }
}
