/*
 * Keeps one play_history row per game, holding duration, last play time and a local flag. Every
 * row read is checked against GameCache. A row whose game is missing is deleted during the read
 * and becomes null; findFirstByColumn skips it, while fromCursor keeps it as a null entry. save
 * inserts a new row, or for a known game only bumps last_play_time. The local flag is stored
 * inverted: true is written as 0, and 0 reads back as true.
 */
package com.garretix.easygame.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.common.GameCache;
import com.garretix.sdk.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryDao extends BaseDao<HistoryPlay> {

    public PlayHistoryDao(Context context) {
        super(context);
    }

    public long save(HistoryPlay history) {
        HistoryPlay oldHistory = findByGameId(history.gameId);
        // If the game is absent from GameCache, the lookup deletes its existing row and returns
        // null, so insert then adds a fresh row.
        if (oldHistory != null) {
            // Returns the count of updated rows, not a row id.
            return updateLastTime(history.gameId, System.currentTimeMillis());
        } else {
            return super.insert("play_history", history);
        }
    }

    public int updateWhere(ContentValues contentValues, String whereColumn, String arg) {
        return accessor.updateWhere("play_history", contentValues, whereColumn + "=?", arg);
    }

    public int deleteByColumn(String column, String value) {
        return accessor.deleteWhere("play_history", column + "=?", value);
    }

    public HistoryPlay findFirstByColumn(String whereColumn, String arg) {
        Cursor cursor = accessor.queryWhere("play_history", whereColumn + "=?", arg);
        if (cursor.moveToFirst()) {
            do {
                HistoryPlay history = readPlay(cursor);
                if (history != null) {
                    cursor.close();
                    return history;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return null;
    }

    @Override
    public List<HistoryPlay> fromCursor(Cursor cursor) {
        List<HistoryPlay> historyList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                historyList.add(readPlay(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyList;
    }

    @Override
    public ContentValues toContentValues(HistoryPlay history) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("game_id", history.gameId);
        contentValues.put("last_play_duration", history.duration);
        // Same inverted mapping that readPlay reverses.
        contentValues.put("is_local", history.isLocal ? 0:1);
        // Stored in milliseconds.
        contentValues.put("last_play_time", System.currentTimeMillis());
        return contentValues;
    }

    private HistoryPlay readPlay(Cursor cursor) {
        HistoryPlay history = new HistoryPlay();
        history.gameId = cursor.getString(0);
        history.duration = cursor.getLong(1);
        // Converts milliseconds to seconds, for example 5,000 becomes 5.
        history.lastTime = cursor.getLong(2) / 1000;
        history.isLocal = cursor.getInt(3) == 0? true:false;
        // A row survives only if game_id is non-empty and GameCache knows the game.
        if (!TextUtils.isEmpty(history.gameId) && GameCache.getInstance().getGame(history.gameId) != null) {
            return history;
        }
        deleteByGameId(history.gameId);
        Logger.debug("PlayHistoryDao", " history game not find id:  " + history.gameId);
        return null;
    }

    public List<HistoryPlay> findRecent() {
        // Returns up to 100 rows, newest first, and the list may contain null entries.
        List<HistoryPlay> list = queryOrderedLimit("play_history", "last_play_time", true, 100);
        return list;
    }

    public List<HistoryPlay> findNonLocal() {
        // Selects rows stored with is_local 0, which readPlay turns into isLocal true.
        Cursor cursor = accessor.queryWhere("play_history","is_local=?",String.valueOf(0));
        return fromCursor(cursor);
    }

    public HistoryPlay findByGameId(String gameId) {
        return findFirstByColumn("game_id", gameId);
    }

    public int deleteByGameId(String gameId) {
        return deleteByColumn("game_id", gameId);
    }

    public void updateDuration(String gameId, long duration) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_play_duration", duration);
        updateWhere(contentValues, "game_id", gameId);

    }

    public int updateLastTime(String gameId, long lastTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_play_time", lastTime);
        return updateWhere(contentValues, "game_id", gameId);
    }

    /**
     * Only rows currently holding 0 are touched. Passing false writes 1 to all of them, while
     * passing true writes 0 back and leaves them unchanged.
     */
    public void updateIsLocal(boolean isLocal) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_local", isLocal ? 0: 1);
        int updated = updateWhere(contentValues,"is_local",String.valueOf(0));
        Logger.debug("PlayHistoryDao", "updateIsLocal false " + updated);

    }
    public long getDuration(String gameId) {
        Cursor cursor = accessor.queryWhere("play_history", "game_id=?", gameId);
        long duration = 0;
        // Column 1 is last_play_duration. game_id is UNIQUE, so at most one row matches, and no
        // row leaves the result at 0.
        if (cursor.moveToFirst()) {
            do {
                duration = cursor.getLong(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return duration;
    }

    public boolean hasLongDuration(String gameId) {
        // True when the stored duration is at least 120,000. An unknown game reads as 0 and so
        // gives false.
        return getDuration(gameId) >= 2 * 60 * 1000;
    }

    public long countAll() {
        return super.count("play_history");
    }

}
