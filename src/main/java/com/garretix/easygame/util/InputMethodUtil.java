/*
 * Uses reflection to null the mLastSrvView field of the system InputMethodManager, so that the
 * manager no longer holds that view.
 */
package com.garretix.easygame.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtil {
    private static boolean enabled = true;

    public static void clearInputMethodLeak(Context context) {
        if (!enabled) {
             return;
        }

        // 处理InputMethodManager错误
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        String[] arr = new String[]{"mLastSrvView"};
        Field f = null;
        for (String param : arr) {
            // Any reflection failure, such as the field being absent on this Android version or
            // access being denied, is swallowed, which makes the call a no-op there.
            try {
                if (f == null) {
                    f = inputMethodManager.getClass().getDeclaredField(param);
                }
                if (f == null) {
                    enabled = false;
                }
                if (f != null) {
                    f.setAccessible(true);
                    f.set(inputMethodManager, null);//置空
                }
            } catch (Throwable t) {
            }
        }
    }
}
