package com.garretix.easygame.util;

import java.util.regex.Pattern;

/**
 * Checks on text typed or read as a phone number or an IPv4 address.
 */
public class PhoneUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern IP = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** An 11-digit mobile number starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isIpAddress(String text) {
        return text != null && IP.matcher(text).matches();
    }
}
