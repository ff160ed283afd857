package com.garretix.xphonesdk.report;

import com.elvishew.xlog.XLog;
import com.garretix.xphonesdk.XphoneSdk;

import java.util.Collections;

/**
 * Events go to the host app through XphoneSdk.reportStat, a numbered event under its number. Log
 * lines go to XLog, which XphoneSdk.init points at the CloudLogger.
 */
public class EventReporter {

    public static void reportEvent(String id) {
        XphoneSdk.getInstance().reportStat(id, null);
    }

    public static void report(int id) {
        reportEvent(String.valueOf(id));
    }

    public static void reportWithValue(int id, Object value) {
        XphoneSdk.getInstance().reportStat(String.valueOf(id), Collections.singletonMap("value", value));
    }

    public static void reportSdkEvent(int id, String value) {
        reportWithValue(id, value);
    }

    public static void log(String msg) {
        XLog.d(msg);
    }

    public static void logFormat(String format, Object[] args) {
        XLog.d(format, args);
    }

    public static void uploadLog(int level, String msg) {
        XLog.log(level, msg);
    }
}
