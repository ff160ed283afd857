/*
 * A row that inflates its own layout, fills its text, extra text and icon from XML attributes, and
 * lets code change them later through setters.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garretix.easygame.R;
import com.garretix.easygame.common.ViewUtils;

public class MainPageRightItem extends BaseItemCtrl {
    public MainPageRightItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attr) {
        // With attachToRoot true, the row itself becomes the parent that the ViewUtils calls
        // search by id.
        LayoutInflater.from(context).inflate(R.layout.ctrl_main_page_right_item, this, true);

        if (attr != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.ItemAttr);
            // Attributes are read by their index in the ItemAttr styleable: 3 is the text, 0 the
            // extra text and 1 the icon. Reordering that styleable would shift these.
            String text = typedArray.getString(3);
            String extraText = typedArray.getString(0);
            Drawable img = typedArray.getDrawable(1);
            ViewUtils.setViewText(this, R.id.item_text, text);
            ViewUtils.setViewText(this, R.id.item_extra_text, extraText);
            ViewUtils.setViewDrawable(this, R.id.item_icon, img);

            // The TypedArray must not be used after it is recycled.
            typedArray.recycle();
        }
    }

    public void setIcon(int iconId) {
        ViewUtils.setViewImageRes(this, R.id.item_icon, iconId);
    }

    public void setText(String text) {
        ViewUtils.setViewText(this, R.id.item_text, text);
    }

    public void setExtraText(String extraText) {
        ViewUtils.setViewText(this, R.id.item_extra_text, extraText);
    }
}
