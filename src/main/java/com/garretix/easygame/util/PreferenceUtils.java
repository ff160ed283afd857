/*
 * Reads and writes app settings in two stores. Simple values and Gson-encoded objects go to the
 * default SharedPreferences of AppContext, while lists and the game list go through JsonDataDao as
 * rows of a key and JSON text. Every preference write uses apply, which updates memory at once and
 * saves to disk in the background. getGameList reads the DAO first and falls back to the
 * preference of the same key.
 */
package com.garretix.easygame.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garretix.easygame.bean.HistorySearch;
import com.garretix.easygame.bean.JsonBean;
import com.garretix.easygame.database.dao.JsonDataDao;

import java.util.List;
import java.util.Set;

public class PreferenceUtils {
    public PreferenceUtils() {
    }

    public static String getString(String key, String defValue) {
        String value = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString(key, defValue);
        // An empty value and the literal text "null" both come back as "", so even a null defValue
        // never yields null.
        return TextUtils.isEmpty(value) || value.equals("null")?"":value;
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean value) {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt(String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getInt(key, value);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static <T> void putList(String key, List<T> value) {
        // A null or empty list writes nothing, so an earlier list saved under the key stays as it
        // was.
        if (value != null && value.size() > 0) {
            String data = new Gson().toJson(value);
            new JsonDataDao(AppContext.getContext()).save(new JsonBean(key, data));
        }
    }


    public static List<HistorySearch> getHistorySearchList(String key){
        List<HistorySearch> result = null;
        JsonBean jsonData = new JsonDataDao(AppContext.getContext()).findByKey(key);
        // Returns null, not an empty list, when the key has no row.
        if (jsonData == null)return null;
        result = new Gson().fromJson(jsonData.data, new TypeToken<List<HistorySearch>>(){}.getType());
        return result;

    }

    public static void putObject(String key, Object value) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putString(key, new Gson().toJson(value)).apply();
    }

    public static <T> T getObject(String key, Class<T> cls) {
        // Reads the raw preference without getString's mapping, so only a missing key returns null
        // here. A value saved with putObject(key, null) is the JSON text "null", which Gson turns
        // back into null.
        String data = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString(key, null);
        return data != null ? new Gson().fromJson(data, cls) : null;

    }

    public static void remove(String key) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().remove(key).apply();
    }

    public static void removeAll(String... keys) {
        if (keys == null || keys.length <= 0)
            return;
        // All keys are removed through one editor and a single apply, so they disappear together.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit();
        for (int i = 0; i < keys.length; i++) {
            String str = keys[i];
            editor.remove(str);
        }
        editor.apply();
    }

    public static Set<String> getStringSet(String key) {
        // Returns null, not an empty set, when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getStringSet(key, null);
    }

    public static void putStringSet(String key, Set<String> values) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit();
        editor.putStringSet(key, values);
        editor.apply();
    }

    public static void saveGameList(String json) {
        new JsonDataDao(AppContext.getContext()).save(new JsonBean("game_list", json));
    }

    public static String getGameList() {
        JsonBean jsonBean = new JsonDataDao(AppContext.getContext()).findByKey("game_list");
        if (jsonBean != null) {
            return jsonBean.data;
        }
        // Used only when the DAO has no row; if the preference is absent too, getString turns the
        // result into "".
        return getString("game_list", "");
    }

}
