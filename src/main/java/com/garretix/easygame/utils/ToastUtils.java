/*
 * Shows short toasts, or long ones for errors, from a string or a string resource, using the
 * application held by AppContext.
 */
package com.garretix.easygame.utils;

import android.widget.Toast;

import com.garretix.easygame.util.AppContext;

/**
 * Toasts on the application context; an error toast stays longer.
 */
public class ToastUtils {

    public static void showToast(String text) {
        // Relies on AppContext.init having run so that the context is set.
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(String text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showErrorToast(int resId) {
        Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_LONG).show();
    }
}
