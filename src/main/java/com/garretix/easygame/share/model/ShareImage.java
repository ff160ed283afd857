package com.garretix.easygame.share.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garretix.easygame.share.media.ImageMedia;

/**
 * An image to share, held as a bitmap and saved at a path; handed to ShareManager it is image
 * content: the bitmap, else the image read back from the path.
 */
public class ShareImage extends ImageMedia {
    private Bitmap bitmap;
    private String imagePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public Bitmap getThumbnail() {
        return bitmap != null || imagePath == null ? bitmap : BitmapFactory.decodeFile(imagePath);
    }
}
