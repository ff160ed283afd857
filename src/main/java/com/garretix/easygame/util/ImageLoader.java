/*
 * Wraps Glide loads into ImageViews: plain and rounded-corner loads for URLs or drawable
 * resources, each with a placeholder, plus a circular crop framed by a coloured ring.
 */
package com.garretix.easygame.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Glide图片加载库封装
 */
public class  ImageLoader {

    public static void loadUrlImage(Context context, String url, int placeHolder, ImageView img){
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeHolder)).into(img);
    }

    public static void loadResImage(Context context, int res, int placeHolder, ImageView img){
        Glide.with(context).load(res).apply(RequestOptions.placeholderOf(placeHolder)).into(img);
    }

    public static void loadRoundedResImage(Context context, int res, int dp, int placeHolder, ImageView img){
        // The corner radius is given in dp and converted to px; the second apply merges the
        // placeholder into the options instead of replacing the transform.
        Glide.with(context).load(res).apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtil.dpToPx(dp)))).apply(RequestOptions.placeholderOf(placeHolder)).into(img);
    }

    public static void loadRoundedUrlImage(Context context, String url, int dp, int placeHolder, ImageView img){
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtil.dpToPx(dp)))).apply(RequestOptions.placeholderOf(placeHolder)).into(img);
    }

    /**
     * A round image inside a ring borderWidth px wide in borderColor; listener may be null.
     */
    public static void loadWithBorder(Context context, String url, int placeHolder, ImageView img,
                                      int borderWidth, int borderColor, RequestListener<Drawable> listener) {
        // An oval filled with borderColor sits behind the image, and equal padding shrinks the
        // circle-cropped image so that borderWidth px of the oval shows around it; for example, 4
        // px on a 100 px view leaves a 92 px image. Any earlier padding on the view is
        // overwritten.
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(borderColor);
        img.setBackground(ring);
        img.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeHolder)).listener(listener).into(img);
    }

}
