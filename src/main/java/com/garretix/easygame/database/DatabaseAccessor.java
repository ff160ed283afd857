/*
 * Wraps the shared DatabaseHelper so that each call opens a writable or readable SQLite handle and
 * passes inserts, replaces, deletes, updates and queries straight through to it. Each where-clause
 * method binds exactly one argument, so its where string must contain a single '?' placeholder.
 * Returned cursors are left open for the caller to read and close.
 */
package com.garretix.easygame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseAccessor {
    private DatabaseHelper helper;

	public DatabaseAccessor(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
	}

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insert2(String table, ContentValues contentValues) {
		SQLiteDatabase database = helper.getWritableDatabase();
		return database.insert(table, null, contentValues);
	}
    /**
     * SQLite's REPLACE removes any row that clashes on a UNIQUE column before inserting, so a
     * duplicate key overwrites the old row instead of failing.
     */
    public long replace2(String table, ContentValues contentValues) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.replace(table, null, contentValues);
    }

    public int deleteWhere(String table, String where, String arg) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.delete(table, where, new String[]{arg});
    }

    public int deleteAll(String table) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.delete(table, null, null);
    }

    public int updateWhere(String table, ContentValues contentValues, String where, String arg) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.update(table, contentValues, where, new String[]{arg});
    }

    /**
     * Null columns selects every column in schema order, and the DAOs read the result by column
     * index.
     */
    public Cursor queryWhere(String table, String where, String arg) {
        SQLiteDatabase database = helper.getReadableDatabase();
		return database.query(table, null, where, new String[]{arg}, null, null, null);
	}

    public Cursor rawQuery2(String sql) {
        SQLiteDatabase database = helper.getReadableDatabase();
        return database.rawQuery(sql, null);
    }

    /**
     * Counts rows with a COUNT(*) query through DatabaseUtils.
     */
    public long count(String table) {
        SQLiteDatabase database = helper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(database, table);
    }



}
