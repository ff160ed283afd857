package com.garretix.easygame.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garretix.easygame.R;
import com.garretix.easygame.util.AppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Share link of a game, copying to the clipboard, number highlighting and reading a game's screen
 * orientation.
 */
public class ClipboardUtils {
    /** The game share page (the same page DialogUtil.showShareDialog links). */
    public static final String SHARE_URL = "https://share.example/share_game/share.html";

    /**
     * 0 for a landscape game ("横屏" in its orientation text), 1 otherwise, as the play extras
     * "orientation" are given elsewhere.
     */
    public static int parseOrientation(String text) {
        return text != null && text.contains("横") ? 0 : 1;
    }

    /** A countdown's seconds as the button shows them, e.g. 179. */
    public static String formatSeconds(long seconds) {
        return String.valueOf(seconds);
    }

    /**
     * The text in the given colour with its first word (the number, up to the first space) sized
     * by factor, bold when asked.
     */
    public static CharSequence buildSizeSpan(String text, int color, float factor, boolean bold) {
        SpannableString span = new SpannableString(text);
        int end = text.indexOf(' ') < 0 ? text.length() : text.indexOf(' ');
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(factor), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** Puts the text on the clipboard and toasts toastRes (no toast for 0). */
    public static void copy(Context context, String text, int toastRes) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("EasyGame", text));
        if (toastRes != 0) {
            Toast.makeText(context, toastRes, Toast.LENGTH_SHORT).show();
        }
    }

    /** The text with each number in it highlighted in the accent colour, bold and larger if asked. */
    public static CharSequence formatText(String text, boolean bold, boolean large) {
        SpannableString span = new SpannableString(text);
        int color = ContextCompat.getColor(AppContext.getContext(), R.color.colorAccent);
        Matcher number = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        while (number.find()) {
            span.setSpan(new ForegroundColorSpan(color), number.start(), number.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold) {
                span.setSpan(new StyleSpan(Typeface.BOLD), number.start(), number.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (large) {
                span.setSpan(new RelativeSizeSpan(1.3f), number.start(), number.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** Height in px of the system navigation bar, 0 where there is none. */
    public static int navigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
