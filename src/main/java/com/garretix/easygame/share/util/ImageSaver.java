package com.garretix.easygame.share.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a bitmap to a file as PNG.
 */
public class ImageSaver {

    /** False when the bitmap is null or the file cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
