package com.garretix.easygame.utils;

import android.text.TextUtils;

import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Text and number formatting, and EventBus subscriptions of the screens.
 */
public class FormatUtils {

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** The price with scale decimals, cut by roundingMode (BigDecimal's): (6.999, 2, ROUND_DOWN) gives "6.99". */
    public static String formatPrice(float price, int scale, int roundingMode) {
        return new java.math.BigDecimal(Float.toString(price)).setScale(scale, roundingMode).toPlainString();
    }

    public static String formatPrice(float price, int scale) {
        return formatPrice(price, scale, java.math.BigDecimal.ROUND_HALF_UP);
    }

    /** A count as shown on a coin pack: 980 gives "980", 12000 gives "1.2万". */
    public static String formatCount(int count) {
        return count < 10000 ? String.valueOf(count) : formatNumber(count / 10000.0, 1) + "万";
    }

    /** Seconds as hours. */
    public static double toHours(long seconds) {
        return seconds / 3600.0;
    }

    /** With the given number of decimals, e.g. (1.25, 1) gives "1.3". */
    public static String formatNumber(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /** The events of this type posted on EventBus from now on, delivered on the main thread. */
    public static <T> Disposable subscribe(Class<T> type, Consumer<T> consumer) {
        return EventBus.getInstance().toObservable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static void unsubscribe(Disposable disposable) {
        dispose(disposable);
    }
}
