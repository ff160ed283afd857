/*
 * Adds an underline or a strike-through to a text view, chosen by an integer styleable attribute
 * that each constructor reads once.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garretix.easygame.R;

public class StrikeThruTextView extends AppCompatTextView {

    public StrikeThruTextView(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public StrikeThruTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public StrikeThruTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    /**
     * Value 0 underlines and 1 strikes through; any other value or a missing attribute leaves the
     * paint unchanged. setFlags replaces the paint's flags with anti-aliasing plus the chosen
     * line, which clears any other flags set earlier.
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrikeThruTextView, defStyle, 0);
        int which = typedArray.getInteger(0, -1);
        switch (which) {
            case 0:
                // underline
                getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 1:
                // strike through
                getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            default:
                break;
        }
        // The TypedArray is recycled only after its value has been read.
        typedArray.recycle();
    }
}
