/*
 * Generic base for the table DAOs: each subclass converts its bean to ContentValues and reads a
 * cursor back into a list. The shared insert, replace, ordered-query and count helpers sit on top
 * of one DatabaseAccessor.
 */
package com.garretix.easygame.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garretix.easygame.database.DatabaseAccessor;

import java.util.List;

public abstract class BaseDao<T> {
    /**
     * Package-private, so subclasses in this package call the accessor directly for their
     * where-clause operations.
     */
    DatabaseAccessor accessor;

    public BaseDao(Context context) {
        if (accessor == null) {
            accessor = new DatabaseAccessor(context);
        }
    }

    public long insert(String table, T bean) {
        return accessor.insert2(table, toContentValues(bean));
    }

    public abstract ContentValues toContentValues(T bean);

    public long replace(String table, T bean) {
        return accessor.replace2(table, toContentValues(bean));
    }

    /**
     * Table and column names are put into the SQL text as given, so callers pass fixed
     * identifiers.
     */
    public List<T> queryOrdered(String table, String orderByColumn, boolean desc) {
        StringBuilder builder = new StringBuilder(100);
        builder.append("SELECT * FROM ").append(table);
        builder.append(" ORDER BY ").append(orderByColumn).append(desc ? " DESC " : " ASC ");
        Cursor cursor = accessor.rawQuery2(builder.toString());
        return fromCursor(cursor);
    }

    /**
     * For example, ("token", "add_time", true, 100) builds "SELECT * FROM token ORDER BY add_time
     * DESC  LIMIT 100".
     */
    public List<T> queryOrderedLimit(String table, String orderByColumn, boolean desc, int limit) {
        StringBuilder builder = new StringBuilder(100);
        builder.append("SELECT * FROM ").append(table);
        builder.append(" ORDER BY ").append(orderByColumn).append(desc ? " DESC " : " ASC ");
        builder.append(" LIMIT ").append(limit);
        Cursor cursor = accessor.rawQuery2(builder.toString());
        return fromCursor(cursor);
    }

    /**
     * Each subclass here walks every row and closes the cursor before returning the list.
     */
    public abstract List<T> fromCursor(Cursor cursor);

    public long count(String table) {
        return accessor.count(table);
    }
}
