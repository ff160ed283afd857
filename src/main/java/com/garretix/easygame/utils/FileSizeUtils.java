package com.garretix.easygame.utils;

import java.util.Locale;

/**
 * Sizes given in megabytes, as the game lists give apk sizes.
 */
public class FileSizeUtils {

    /**
     * "35.2" gives "35.2M" (withUnit) or "35.2"; from 1024 on in gigabytes ("1.5G"). Text that is
     * no number comes back as it is.
     */
    public static String formatSize(String megabytes, boolean withUnit) {
        double size;
        try {
            size = Double.parseDouble(megabytes);
        } catch (Exception e) {
            return megabytes;
        }
        String unit = "M";
        if (size >= 1024) {
            size /= 1024;
            unit = "G";
        }
        return String.format(Locale.US, "%.1f", size) + (withUnit ? unit : "");
    }
}
