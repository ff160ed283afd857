/*
 * Narrows each banner page in proportion to how far its centre sits from the ViewPager's centre;
 * the position argument is not used.
 */
package com.ms.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleRightTransformer implements ViewPager.PageTransformer {

    /**
     * 缩放比例, 缩放比例越大, 变小的就越多
     */
    private static final float SCALE_X = 0.08f;


    private ViewPager viewPager;

    @Override
    public void transformPage(View page, float position) {

        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }

        // Pixel offset from the page centre to the pager centre. For example, with a 1000 px pager
        // and a page one full width to the right, this gives 1000 and a scale of 1 - 0.08 = 0.92.
        float scrollX = page.getLeft() - viewPager.getScrollX() + page.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth() / 2;
        float scale = 1 - Math.abs(SCALE_X * scrollX / viewPager.getMeasuredWidth());

        // A distance of 12.5 widths or more would make the scale zero or negative, and such values
        // are skipped.
        if (scale > 0) {
            page.setScaleX(scale);
        }

    }
}
