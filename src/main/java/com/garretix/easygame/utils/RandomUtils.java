package com.garretix.easygame.utils;

import java.security.SecureRandom;
import java.util.Locale;

public class RandomUtils {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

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
