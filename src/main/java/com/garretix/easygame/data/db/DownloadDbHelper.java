/*
 * A singleton on the application context wraps the download_task table. save writes whole rows
 * under the caller's id, saveOrUpdate touches a row by id, the progress and delete calls match by
 * task id, and findAll rebuilds DownloadItems. The schema is version 1.
 */
package com.garretix.easygame.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garretix.easygame.download.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The apk download list (download.db, table download_task). A row is keyed by its id (made from
 * url and path); task_id is the downloader's task id. Status and progress follow the download.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "download_task";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DownloadDbHelper instance;

    private DownloadDbHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is held because the helper outlives any single activity.
            instance = new DownloadDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id, as INTEGER PRIMARY KEY, is the rowid, so a second write of the same id conflicts.
        // task_id has no uniqueness rule, so several rows may share one, and the task-id calls
        // touch all of them.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, task_id INTEGER, game_id TEXT, name TEXT,"
                + " package_name TEXT, icon_url TEXT, url TEXT, path TEXT, so_far_bytes INTEGER, total_bytes INTEGER,"
                + " progress REAL, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Writes the whole item under the given id, replacing an earlier row. */
    public void save(int id, DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("task_id", item.getTaskId());
        values.put("game_id", item.getGameId());
        values.put("name", item.getName());
        values.put("package_name", item.getPackageName());
        values.put("icon_url", item.getIconUrl());
        values.put("url", item.getUrl());
        values.put("path", item.getFilePath());
        values.put("so_far_bytes", item.getSoFarBytes());
        values.put("total_bytes", item.getTotalBytes());
        values.put("progress", item.getProgress());
        values.put("status", item.getStatus());
        // REPLACE drops any row already holding this id and inserts these values in its place.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets task id, url and status of the row with this id; adds the row when there is none. */
    public void saveOrUpdate(int taskId, String url, int id, int status) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("url", url);
        values.put("status", status);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed. 0 means no row has this id, so one is
        // inserted with only task id, url and status, leaving the other columns null.
        if (db.update(TABLE, values, "id=?", new String[]{String.valueOf(id)}) == 0) {
            values.put("id", id);
            db.insert(TABLE, null, values);
        }
    }

    public void updateProgress(int taskId, long soFarBytes, float progress, int status) {
        ContentValues values = new ContentValues();
        values.put("so_far_bytes", soFarBytes);
        values.put("progress", progress);
        // progress is treated as a percent; 0 is skipped to avoid dividing by zero.
        if (progress > 0) { // the callers give the total size only through the percent
            // For example, 25,000,000 bytes at progress 50 gives 25,000,000 × 100 / 50 =
            // 50,000,000 total bytes.
            values.put("total_bytes", Math.round(soFarBytes * 100d / progress));
        }
        values.put("status", status);
        // Matches by task_id, so a row must already carry its task id; when no row matches,
        // nothing changes.
        getWritableDatabase().update(TABLE, values, "task_id=?", new String[]{String.valueOf(taskId)});
    }

    public void delete(int taskId) {
        // Removes every row with this task id.
        getWritableDatabase().delete(TABLE, "task_id=?", new String[]{String.valueOf(taskId)});
    }

    /** Rows neither finished (4104) nor installed (4113). */
    public long countUnfinished() {
        // A row with a null status is not counted, since NOT IN against NULL is not true.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "status NOT IN (?, ?)", new String[]{"4104", "4113"});
    }

    public List<DownloadItem> findAll() {
        List<DownloadItem> list = new ArrayList<>();
        // Rows come back in ascending id order; try-with-resources closes the cursor even if a
        // read throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                DownloadItem item = new DownloadItem();
                // Each column is looked up by the name given in onCreate, so no index comes back
                // as -1.
                item.setTaskId(c.getInt(c.getColumnIndex("task_id")));
                item.setGameId(c.getString(c.getColumnIndex("game_id")));
                item.setName(c.getString(c.getColumnIndex("name")));
                item.setPackageName(c.getString(c.getColumnIndex("package_name")));
                item.setIconUrl(c.getString(c.getColumnIndex("icon_url")));
                item.setUrl(c.getString(c.getColumnIndex("url")));
                item.setPath(c.getString(c.getColumnIndex("path")));
                item.setSoFarBytes(c.getLong(c.getColumnIndex("so_far_bytes")));
                item.setTotalBytes(c.getLong(c.getColumnIndex("total_bytes")));
                item.setProgress(c.getFloat(c.getColumnIndex("progress")));
                item.setStatus(c.getInt(c.getColumnIndex("status")));
                list.add(item);
            }
        }
        return list;
    }
}
