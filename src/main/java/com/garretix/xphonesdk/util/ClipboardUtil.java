/*
 * Thin wrappers over the utilcode ClipboardUtils and ToastUtils. copy puts the text on the
 * clipboard, and every show method, whether given a string or a resource id, ends in
 * ToastUtils.showShort.
 */
package com.garretix.xphonesdk.util;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Copies text to the clipboard and shows short toasts, from any thread.
 */
public class ClipboardUtil {

    public static void copy(CharSequence text) {
        ClipboardUtils.copyText(text);
    }

    public static void showToast(String text) {
        ToastUtils.showShort(text);
    }

    public static void showToast(@StringRes int resId) {
        ToastUtils.showShort(resId);
    }

    /**
     * showToastRes, showRes and showTip(int) pass the resource id on unchanged, and showText and
     * showTip(String) pass the text on unchanged.
     */
    public static void showToastRes(@StringRes int resId) {
        showToast(resId);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void showRes(@StringRes int resId) {
        showToast(resId);
    }

    public static void showTip(String text) {
        showToast(text);
    }

    public static void showTip(@StringRes int resId) {
        showToast(resId);
    }
}
