/*
 * Owns the app's single SQLite file, creating its three tables on a fresh install and migrating
 * older schemas one version at a time. getInstance builds one helper lazily behind a
 * double-checked lock, and DatabaseAccessor takes its handles from it. onUpgrade runs every step
 * whose version is above the stored one, in ascending order, so a version 1 database goes through
 * all four steps. Creating the JSON table also moves two cached strings out of preferences into
 * table rows.
 */
package com.garretix.easygame.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.sdk.common.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "b";
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile DatabaseHelper instance;
    private Context context;
    private static final String DB_NAME = "easygame.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each new
     * version needs its own step there.
     */
    private static final int DB_VERSION = 5;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context.getApplicationContext();
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // Holding the application context keeps the singleton from pinning the
                    // caller's activity.
                    instance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug(TAG, "database onCreate....");
        createPlayHistoryTable(db);
        createTokenTable(db);
        createJsonTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(TAG, "database onUpgrade....oldVersion: " + oldVersion + ", to newVersion: " + newVersion);
        // The checks are not exclusive. From version 2, for example, the steps for 3, 4 and 5 all
        // run, in that order.
        if (oldVersion < 2) {
            upgradeToVersion2(db);
        }

        if (oldVersion < 3) {
            createTokenTable(db);
        }
        // upgradeToVersion2 recreates play_history with is_local already present, which is why
        // updatePlayHistory checks for the column before adding it.
        if(oldVersion < 4) {
            updatePlayHistory(db);
        }
        if(oldVersion < 5) {
            createJsonTable(db);
        }

    }

    private void createJsonTable(SQLiteDatabase db) {
        Logger.debug(TAG, "database createJsonTable....");
        // IF NOT EXISTS lets the same method run from both onCreate and onUpgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS json_data_table("
                + "json_key TEXT NOT NULL UNIQUE,"
                + "json_data TEXT,"
                + "add_time LONG DEFAULT 0"
                + ");");
        String gameList = PreferenceUtils.getString("game_list", null);
        String searchHistoryList = PreferenceUtils.getString("search_history", null);
        StringBuilder insertInto = new StringBuilder(250);
        insertInto.append("INSERT OR REPLACE INTO json_data_table (");
        insertInto.append("json_key,json_data");
        insertInto.append(")");
        // A missing or empty preference value inserts no row.
        if(!TextUtils.isEmpty(gameList)) {
            // The JSON text is bound as an argument, so its quotes need no escaping.
            db.execSQL(insertInto.toString() + " VALUES ('game_list', ?)", new Object[]{gameList});
            Logger.debug(TAG, "insert game list to db ");
        }
        if(!TextUtils.isEmpty(searchHistoryList)) {
            db.execSQL(insertInto.toString() + " VALUES ('search_history', ?)", new Object[]{searchHistoryList});
            Logger.debug(TAG, "insert search_history to db ");
        }
        // The preference keys are removed whether or not either value was copied.
        PreferenceUtils.removeAll(new String[]{"game_list", "search_history"});

    }

    /**
     * The table is renamed before the new one is created because both use the name play_history.
     * The three old columns are then copied across and the renamed copy is dropped.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        String tempPlayHistry = "play_history_temp";

        StringBuilder renameTable = new StringBuilder(100);
        renameTable.append("ALTER TABLE ");
        renameTable.append("play_history");
        renameTable.append(" RENAME TO ").append(tempPlayHistry);

        db.execSQL(renameTable.toString());
        // 创建新表
        createPlayHistoryTable(db);
        Logger.debug(TAG, "database upgrade2Version2 rename table temp and create new");
        // 将旧表中的数据拷贝到新表中
        StringBuilder convertData = new StringBuilder(250);
        // game_id is UNIQUE in the new table, so OR REPLACE keeps the last copied row for each
        // game. is_local takes its default of 0.
        convertData.append("INSERT OR REPLACE INTO ");
        convertData.append("play_history");
        convertData.append(" (");
        convertData.append("game_id,last_play_duration,last_play_time");
        convertData.append(") SELECT ");
        convertData.append("game_id,last_play_duration,last_play_time");
        convertData.append(" FROM ").append(tempPlayHistry);
        Logger.debug(TAG, "database upgrade2Version2 exec sql " + convertData);
        db.execSQL(convertData.toString());

        // 删除旧表
        db.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS ").append(tempPlayHistry).toString());
        Logger.debug(TAG, "database upgrade2Version2  drop table " + tempPlayHistry);

    }
    private void updatePlayHistory(SQLiteDatabase db) {
        Logger.debug(TAG, "updatePlayHistory");
        if(!hasColumn(db,"play_history", "is_local")) {
            db.execSQL("ALTER TABLE play_history ADD COLUMN is_local INTEGER DEFAULT 0;");
            Logger.debug(TAG, "updatePlayHistory add colum ");
        }
    }
    private boolean  hasColumn(SQLiteDatabase db,String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names. Any
            // exception leaves the result false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",null);
            exists = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;

    }

    private void createPlayHistoryTable(SQLiteDatabase db) {
        Logger.debug(TAG, "database createPlayHistoryTable....");
        // PlayHistoryDao reads columns by index: 0 game_id, 1 last_play_duration, 2
        // last_play_time, 3 is_local.
        db.execSQL("CREATE TABLE IF NOT EXISTS play_history("
                + "game_id TEXT NOT NULL UNIQUE,"
                + "last_play_duration LONG,"
                + "last_play_time LONG,"
                + "is_local INTEGER DEFAULT 0"
                + ");");
    }

    private void createTokenTable(SQLiteDatabase db) {
        // _id is a plain INTEGER, not a key. TokenDao always writes 1 to it and matches updates on
        // it. TokenDao also reads user_info at index 8 and add_time at index 9.
        db.execSQL("CREATE TABLE IF NOT EXISTS token("
                + "_id INTEGER,"
                + "user_id TEXT UNIQUE,"
                + "device_id TEXT,"
                + "access_token TEXT,"
                + "access_token_expires_in INTEGER,"
                + "refresh_token TEXT,"
                + "refresh_token_expires_in INTEGER,"
                + "phone_num TEXT,"
                + "user_info TEXT,"
                + "add_time LONG"
                + ");");
    }

}
