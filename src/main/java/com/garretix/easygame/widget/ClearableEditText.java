/*
 * EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text. The icon comes from the first attribute of the ClearableEditText styleable, or from
 * ic_clear when that attribute is absent or the view is built in code. Text and focus changes both
 * recompute whether the icon shows. When a touch is released over the icon's area, the text is
 * cleared.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.garretix.easygame.R;

public class ClearableEditText extends AppCompatEditText {
    private Drawable clearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        // With no attributes the default ic_clear drawable is always used.
        ensureClearDrawable();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context,attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context,attrs);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.ClearableEditText);

        // Index 0 is the first attribute declared in the styleable; null when the XML leaves it
        // unset, which ensureClearDrawable then covers.
        clearDrawable = array.getDrawable(0);
        ensureClearDrawable();

        array.recycle();
    }

    private void ensureClearDrawable() {
        if (clearDrawable == null){
            clearDrawable = getResources().getDrawable(R.drawable.ic_clear);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs while the superclass constructor sets initial text, before clearDrawable is
        // assigned; the icon only shows when focused anyway.
        setClearVisible(hasFocus() && text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of left, top, right, bottom is the right drawable, present only while the
            // clear icon is visible.
            Drawable drawable = getCompoundDrawables()[2];
            // The hit area is the drawable's width, ending at the right padding edge. Example:
            // width 400, paddingRight 16 and a 48px icon accept x from 336 to 384.
            if (drawable != null
                    && event.getX() <= getWidth() - getPaddingRight()
                    && event.getX() >= (getWidth() - getPaddingRight() - drawable.getBounds()
                    .width())) {
                // Clearing the text fires onTextChanged, which hides the icon again.
                setText(null);
            }
        }
        // The touch is still passed to the superclass, so cursor placement and focus work as
        // usual.
        return super.onTouchEvent(event);
    }

    private void setClearVisible(boolean visible) {
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables
                ()[1], visible ? clearDrawable : null, getCompoundDrawables()[3]);
    }
}
