/*
 * Static helpers that read and write one private SharedPreferences file, reopening it on every
 * call. Writes use commit, so they block until saved and return whether the save succeeded.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public static int getInt(Context context, String key, int def) {
		SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
		return sp.getInt(key, def);
	}

	/**
	 * Uses -1 as the default, so a stored -1 looks the same as a missing key; getLong does the
	 * same with -1L.
	 */
	public static int getInt(Context context, String key) {
		return getInt(context, key, -1);
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	public static long getLong(Context context, String key) {
		return getLong(context, key, -1L);
	}



	public static boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
		return sp.getBoolean(key, def);
	}

	/**
	 * Removes every key in the file in one synchronous commit.
	 */
	public static boolean clearPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		return editor.clear().commit();
	}
}
