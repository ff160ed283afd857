package com.garretix.easygame.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a bitmap to a file as PNG, reads one back, and composes a share image.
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

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The image at path scaled to width x height; null if it can't be read. */
    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy of the poster with the code drawn centred across it, an eighth of the poster's
     * height above its bottom edge.
     */
    public static Bitmap combine(Bitmap poster, Bitmap code) {
        Bitmap result = poster.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(code, (result.getWidth() - code.getWidth()) / 2f,
                result.getHeight() * 7f / 8 - code.getHeight(), null);
        return result;
    }

    /**
     * A copy of base with the code in its bottom-left corner, margin px from the edges, and the
     * text beside the code, gap px from it, textSize px high.
     */
    public static Bitmap composeBitmap(Bitmap base, Bitmap code, String text, int margin, int textSize, int gap) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float top = result.getHeight() - margin - code.getHeight();
        canvas.drawBitmap(code, margin, top, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        canvas.drawText(text == null ? "" : text, margin + code.getWidth() + gap, top + code.getHeight() / 2f, paint);
        return result;
    }
}
