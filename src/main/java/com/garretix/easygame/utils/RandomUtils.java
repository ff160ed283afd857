package com.garretix.easygame.utils;

import java.util.Locale;

public class RandomUtils {
    /**
     * A size in bytes as text, e.g. "1536" gives "1.5K" (withUnit) or "1.5"; text that is no
     * number comes back as it is.
     */
    public static String formatFileSize(String bytes, boolean withUnit) {
        double size;
        try {
            size = Double.parseDouble(bytes);
        } catch (Exception e) {
            return bytes;
        }
        String[] units = {"B", "K", "M", "G"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f", size) + (withUnit ? units[unit] : "");
    }
}
