/*
 * Scales a Picasso bitmap to the target width, either keeping the source height or scaling it by
 * the same factor, and names the result by width and flag so Picasso caches each variant apart.
 */
package com.garretix.xphonesdk.widget;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation to a given width; keepRatio scales the height with it.
 */
public class ResizeTransform implements Transformation {
    private final int width;
    private final boolean keepRatio;

    public ResizeTransform(int width, boolean keepRatio) {
        this.width = width;
        this.keepRatio = keepRatio;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A non-positive width or an image already that wide is returned as is, with nothing
        // recycled.
        if (width <= 0 || source.getWidth() == width) {
            return source;
        }
        // Multiplies before dividing: a 400x300 source at width 200 gives 300*200/400 = 150.
        int height = keepRatio ? source.getHeight() * width / source.getWidth() : source.getHeight();
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // The source is recycled only when a new bitmap was made, so the returned one is never
        // recycled.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // E.g. width 200 with keepRatio gives "resize200true", distinct from "resize200false".
        return "resize" + width + keepRatio;
    }
}
