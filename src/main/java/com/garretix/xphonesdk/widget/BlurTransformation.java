/*
 * Builds a width×height frame from a tall source for Glide. A center band of the source is cropped
 * at a 1280:720 ratio, stretched over the frame and blurred with RSBlur at radius 25. The whole
 * source, scaled to the frame height, is then drawn centered on top. A source at least as wide as
 * it is tall is only scaled to Glide's requested size, with no blur. equals, hashCode and
 * updateDiskCacheKey depend only on width and height, so Glide treats two instances of the same
 * size as one transformation when caching.
 */
package com.garretix.xphonesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * These identity bytes start the disk cache key, and hashCode uses the same string, so change
     * both together.
     */
    private static final byte[] ID_BYTES = "com.garretix.xphonesdk.widget.GlideBlurTransformation".getBytes(Charset.forName("UTF-8"));

    private final int width;
    private final int height;

    /**
     * Used only to pass to RSBlur.blur.
     */
    private Context context;

    public BlurTransformation(Context context, int width, int height){
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w;
        int h;
        if(toTransform.getWidth() < toTransform.getHeight()){
            //处理长方形
            w = toTransform.getWidth();
            h = toTransform.getHeight();
            //根据比例计算
            int newHeight = w * 720/1280;
            // The band height is integer math for a 1280:720 aspect. For example, a 1080×1920
            // source gives 1080*720/1280 = 607 rows, cropped from y = (1920-607)/2 = 656.
            Bitmap scaledBitmap = Bitmap.createBitmap(toTransform, 0,(h-newHeight)/2,w,newHeight);
            //创建一个背景图
            Bitmap blurBitmap = pool.get(width,height, Bitmap.Config.ARGB_8888);
            Matrix matrix2 = new Matrix();
            // Each axis is scaled separately, so the band fills the whole width×height bitmap even
            // if its aspect differs.
            matrix2.setScale((float) width/(float)scaledBitmap.getWidth(),(float) height/(float)scaledBitmap.getHeight());
            Canvas canvas2 = new Canvas(blurBitmap);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas2.concat(matrix2);
            canvas2.drawBitmap(scaledBitmap, 0.0f, 0.0f, paint);
            jp.wasabeef.glide.transformations.internal.RSBlur.blur(context, blurBitmap, 25);
            // draw the original scaled to the target height, centered horizontally
            float ratio = (float)(height*w)/(float)h;
            Bitmap newScalBitmap = Bitmap.createScaledBitmap(toTransform,(int)ratio,height,false);
            // ratio is the source width after scaling to the frame height with its aspect kept.
            // For a 1280×720 frame and a 1080×1920 source, ratio = 720*1080/1920 = 405 and newLeft
            // = (1280-405)/2 = 437.5, so the image is drawn from x = 437.
            float newLeft = (width - ratio) / 2f;
            canvas2.drawBitmap(newScalBitmap,null,
                    new Rect((int)newLeft,0, (int)(newLeft + newScalBitmap.getWidth()),
                            newScalBitmap.getHeight()), null);
            pool.put(scaledBitmap);
            if (newScalBitmap != toTransform) {
                pool.put(newScalBitmap);
            }
            return blurBitmap;
        }
        //处理横屏
        Bitmap blurBitmap = Bitmap.createScaledBitmap(toTransform,outWidth,outHeight,true);
        return blurBitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).width == width
                && ((BlurTransformation) o).height == height;
    }

    @Override
    public int hashCode() {
        return "com.garretix.xphonesdk.widget.GlideBlurTransformation".hashCode() + 31 * (width * 31 + height);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(8).putInt(width).putInt(height).array());
    }
}
