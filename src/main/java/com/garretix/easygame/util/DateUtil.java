/*
 * Formats epoch times in the device's default time zone; the first two methods take milliseconds,
 * while the Chinese-labelled form takes seconds and multiplies by 1000.
 */
package com.garretix.easygame.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String formatDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    public static String formatDateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    public static String formatChineseDateTime(long seconds) {
        return new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm").format(new Date(seconds * 1000L));
    }
}
