package com.garretix.easygame.model;

import android.text.TextUtils;

import com.garretix.easygame.common.PlayGameRecord;

/**
 * Flags of a game's play record (GameFixState.getRecords()).
 */
public class GameFlagUtils {

    /** A game with no record, or one whose session is gone, has nothing to fix. */
    public static boolean isFixed(PlayGameRecord record) {
        return record == null || TextUtils.isEmpty(record.sessionId);
    }
}
