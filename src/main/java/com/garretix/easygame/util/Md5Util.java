/*
 * Computes MD5 digests, either of bytes plus a salt or of a file's content, and renders them as 32
 * lower-case hex characters. Both methods return an empty string on any failure.
 */
package com.garretix.easygame.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text.
 */
public class Md5Util {

    /** MD5 of the data followed by the salt. */
    public static String checksum(byte[] data, String salt) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            // The salt's UTF-8 bytes are hashed after the data, so swapping their order gives a
            // different digest.
            md5.update(salt.getBytes("UTF-8"));
            return hex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** MD5 of a file's content; "" when it cannot be read. */
    public static String fileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            return hex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255, and %02x pads it to two
            // digits, so -1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
