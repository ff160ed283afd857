/*
 * Share payload pairing a bitmap with text, exposed through read-only getters.
 */
package com.garretix.easygame.share.media;

import android.graphics.Bitmap;

public class ImageTextMedia implements ShareMedia {
    private Bitmap image;
    private String text;

    public Bitmap getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
