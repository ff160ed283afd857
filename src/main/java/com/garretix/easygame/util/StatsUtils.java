/*
 * Forwards page-view and event tracking to MobclickAgent and logs each call under the "UMLog" tag.
 * A page start and its end are paired by name, so a caller uses the same Class or string for both.
 * The Class overloads use the fully qualified class name.
 */
package com.garretix.easygame.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatsUtils {
    public static void onPageStart(Class cls) {
        MobclickAgent.onPageStart(cls.getName());
        Log.d("UMLog", cls.getName() + " page start");
    }

    public static void onPageEnd(Class cls) {
        MobclickAgent.onPageEnd(cls.getName());
        Log.d("UMLog", cls.getName() + " page end");
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
        Log.d("UMLog", pageName + " page start");
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
        Log.d("UMLog", pageName + " page end");
    }

    public static void onEventWithValue(Context context, String eventId, String eventValue) {
        MobclickAgent.onEvent(context, eventId, eventValue);
        Log.d("UMLog", eventId + " event start with value");
    }

    public static void onSingleEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
        Log.d("UMLog", eventId + " single event start ");

    }

    /**
     * The raw Map is passed through unchanged; reportEvent builds it with string keys and values.
     */
    public static void onEventWithParams(Context context, String eventId, Map eventParams) {
        MobclickAgent.onEvent(context, eventId, eventParams);
        Log.d("UMLog", eventId + " event start ");
    }

    /** An event about one game's package, with a label. */
    public static void reportEvent(String eventId, String gameId, String packageName, String label) {
        // Null arguments are still stored, so a missing package name or label goes into the map as
        // a null value.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("package", packageName);
        params.put("label", label);
        onEventWithParams(AppContext.getContext(), eventId, params);
    }
}
