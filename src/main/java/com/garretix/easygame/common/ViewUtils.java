/*
 * Static helpers that find a view by id inside a parent and set its text, drawable or image
 * resource, doing nothing when the id is not found.
 */
package com.garretix.easygame.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {
    public static void setViewText(ViewGroup parentView, int resId, String text){
        View view = parentView.findViewById(resId);
        if(view == null){
            return;
        }
        // The cast assumes the found view is a TextView; another view type fails with
        // ClassCastException.
        TextView textView = (TextView) view;
        textView.setText(text);
    }

    public static void setViewDrawable(ViewGroup parentView, int resId, Drawable drawable){
        View view = parentView.findViewById(resId);
        if(view == null){
            return;
        }
        // Same assumption here: the found view must be an ImageView.
        ImageView imageView = (ImageView) view;
        imageView.setImageDrawable(drawable);
    }

    public static void setViewImageRes(ViewGroup parentView, int resId, int redImgResId){
        View view = parentView.findViewById(resId);
        if(view == null){
            return;
        }
        ImageView imageView = (ImageView) view;
        imageView.setImageResource(redImgResId);
    }

}
