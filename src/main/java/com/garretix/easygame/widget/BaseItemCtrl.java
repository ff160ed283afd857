/*
 * Base for clickable RelativeLayout items: the constructor marks the view clickable, then calls
 * initAttributes before any subclass field initializer or constructor body has run.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseItemCtrl extends RelativeLayout {
    public BaseItemCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initAttributes(context,attrs);
    }

    protected abstract void initAttributes(Context context, AttributeSet attrs);
}
