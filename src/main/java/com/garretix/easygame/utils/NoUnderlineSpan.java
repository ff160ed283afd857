/*
 * An UnderlineSpan that turns the underline off, so spanned text draws without one.
 */
package com.garretix.easygame.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        //去掉下划线
        ds.setUnderlineText(false);
    }

}
