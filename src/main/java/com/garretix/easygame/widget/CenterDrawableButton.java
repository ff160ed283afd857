/*
 * Button that centres a left compound drawable together with its text. The compound drawables are
 * read once, in the constructors. After each layout, onLayout measures the text and sets a right
 * padding so only the drawable, its padding and the text fit. onDraw then shifts the canvas right
 * by half the leftover width. The String setText overload requests a new layout, so the width is
 * measured again for the new text.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CenterDrawableButton extends AppCompatButton {
    private float textWidth;
    private Drawable[] compoundDrawables;
    private float contentWidth;

    public CenterDrawableButton(Context context) {
        super(context);
        loadCompoundDrawables();
    }

    public CenterDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadCompoundDrawables();
    }

    public CenterDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadCompoundDrawables();
    }

    private void loadCompoundDrawables() {
        compoundDrawables = getCompoundDrawables();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Measured on every layout pass, so a text change is picked up once setText requests
        // layout.
        textWidth = getPaint().measureText(getText().toString());
        // Index 0 is the left drawable; when it is null the padding is left unchanged.
        Drawable compoundDrawable = compoundDrawables[0];

        int width = getWidth();
        if (compoundDrawable != null) {
            int drawableWidth = compoundDrawable.getIntrinsicWidth();
            int dp2 = getCompoundDrawablePadding();

            // Example: a 24px drawable, 8px drawable padding and 60px of text give 92; on a 200px
            // button paddingRight is 108, and onDraw later shifts by (200 - 92) / 2 = 54.
            contentWidth = drawableWidth + dp2 + textWidth;
            final int paddingRight = (int) (width - contentWidth);
            // Left, top and bottom padding are set to zero, so any padding from XML is replaced.
            setPadding(0, 0, paddingRight, 0);
        }
    }

    /**
     * Only calls with a String argument reach this overload; an unchanged text returns early
     * without a new layout.
     */
    public void setText(String text) {
        String textStr = getText().toString();
        if (text.equals(textStr)) {
            return;
        }
        super.setText(text);
        requestLayout();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (compoundDrawables[0] != null) {
            // Moves the left-packed content to the middle using the contentWidth stored by the
            // last onLayout.
            canvas.translate((getWidth() - contentWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
