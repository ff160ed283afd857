/*
 * Narrows each page by its centre's distance from the pager centre, as the horizontal part, and
 * shrinks its height linearly with the position argument so that pages one step away reach 0.8
 * height.
 */
package com.ms.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    /**
     * 缩放比例, 缩放比例越大, 变小的就越多
     */
    private static final float SCALE_X = 0.05f;
    /**
     * Height factor of a page exactly one step from the centre.
     */
    private static final float SCALE_Y = 0.8f;


    private ViewPager viewPager;

    @Override
    public void transformPage(View page, float position) {

        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }

        // At position -1, 1 + (-1)(0.2) = 0.8. At 0 it is 1, and at 1 it is 1 + 1(-0.2) = 0.8.
        // Beyond ±1 it keeps shrinking.
        float scaleY = 1 + position * (position < 0 ? 1 - SCALE_Y : SCALE_Y - 1);

        float scrollX = page.getLeft() - viewPager.getScrollX() + page.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth() / 2;
        float scale = 1 - Math.abs(SCALE_X * scrollX / viewPager.getMeasuredWidth());

        // Height is only set together with a positive width scale.
        if (scale > 0) {
            page.setScaleX(scale);
            page.setScaleY(scaleY);
        }

    }
}
