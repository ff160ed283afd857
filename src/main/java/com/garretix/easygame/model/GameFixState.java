package com.garretix.easygame.model;

import android.text.TextUtils;

import com.garretix.easygame.common.PlayGameRecord;
import com.garretix.easygame.util.PreferenceUtils;

/**
 * State of the cloud sessions games were played in.
 */
public class GameFixState {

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
            }
        }

        public static boolean isColdStart(String packageName) {
            PlayGameRecord record = getPlayRecord();
            return record == null || TextUtils.isEmpty(record.sessionId) || !TextUtils.equals(packageName, record.packageName)
                    || System.currentTimeMillis() - record.exitTime > SESSION_TTL_MS;
        }
    }
}
