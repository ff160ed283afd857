/*
 * Keeps JSON text under unique keys in json_data_table. save replaces any row with the same key
 * and stamps add_time with the current time. findByKey returns a row only if its data is
 * non-empty, and deleteByKey removes the row by key.
 */
package com.garretix.easygame.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.garretix.easygame.bean.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class JsonDataDao extends BaseDao<JsonBean> {
	public JsonDataDao(Context context) {
		super(context);
	}

	public long save(JsonBean json) {
		return super.replace("json_data_table", json);
	}

	public int deleteByColumn(String column, String value) {
		return accessor.deleteWhere("json_data_table", column + "=?", value);
	}

	public JsonBean findFirstByColumn(String whereColumn, String arg) {
		Cursor cursor = accessor.queryWhere("json_data_table", whereColumn + "=?", arg);
		// readBean returns null for empty data. Because json_key is UNIQUE, at most one row
		// matches, so an empty one makes the lookup return null.
		if (cursor.moveToFirst()) {
			do {
				JsonBean json = readBean(cursor);
				if (json != null) {
					cursor.close();
					return json;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return null;
	}

	@Override
	public List<JsonBean> fromCursor(Cursor cursor) {
		// Rows with empty data are added as null entries.
		ArrayList<JsonBean> jsonBeanList = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				jsonBeanList.add(readBean(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return jsonBeanList;
	}

    @Override
    public ContentValues toContentValues(JsonBean json) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("json_key", json.key);
        contentValues.put("json_data", json.data);
        contentValues.put("add_time", System.currentTimeMillis());
        return contentValues;
    }

	/**
	 * Columns are read by index in table order: json_key, json_data, add_time.
	 */
	private JsonBean readBean(Cursor cursor) {
		String key = cursor.getString(0);
		String data = cursor.getString(1);
		long addTime = cursor.getLong(2);
		if(TextUtils.isEmpty(data)) {
			return null;
		}
		return new JsonBean(key, data, addTime);
	}

	public JsonBean findByKey(String key) {
		return findFirstByColumn("json_key", key);
	}

	public int deleteByKey(String key) {
		return deleteByColumn("json_key", key);
	}

}
