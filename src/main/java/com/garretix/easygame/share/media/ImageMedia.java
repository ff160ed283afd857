/*
 * Image share payload; QqShareHandler saves its bitmap to a file before sharing.
 */
package com.garretix.easygame.share.media;

import android.graphics.Bitmap;

public class ImageMedia implements ShareMedia {
    private Bitmap thumbnail;

    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
