/*
 * Converts dp to pixels with the app's display density, truncating: 10 dp at density 2.75 gives
 * 27.
 */
package com.garretix.easygame.util;

import android.util.TypedValue;

public class DimenUtil {

    public static int dpToPx(float dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.getContext()
                .getResources().getDisplayMetrics());
    }

}
