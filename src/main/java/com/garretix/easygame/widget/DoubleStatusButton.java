package com.garretix.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garretix.easygame.R;

/**
 * A button with two states, appointed or not: the selected state (for the background selector)
 * and the text follow the state.
 */
public class DoubleStatusButton extends AppCompatTextView {

    public DoubleStatusButton(Context context) {
        super(context);
    }

    public DoubleStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppointment(boolean appointed) {
        setSelected(appointed);
        setText(appointed ? R.string.coreeg_appointed : R.string.coreeg_appoint);
    }
}
