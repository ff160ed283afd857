/*
 * Shows a dialog fragment whose views are built in code: a title, a text, and up to two tappable
 * rows, each with an icon, a name, a detail line and an action. The Builder writes straight into
 * one dialog instance, so every setter call made before showing changes that same object.
 * onCreateView reads the stored fields to lay out the views. Tapping a row dismisses the dialog
 * and then runs that row's action.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A tip with a title, a text and up to two options (icon, name, detail); choosing an option closes
 * the dialog and runs its action.
 */
public class PlayTipDialogNew extends DialogFragment {
    private String title;
    private String content;
    /**
     * Slots 0 and 1 each hold {icon resource id, name, detail, action} in that order, or null when
     * that option was never set; onCreateView casts the entries by these positions.
     */
    private final Object[][] options = new Object[2][];

    public static class Builder {
        /**
         * The builder's single target, so calling build twice returns the same object.
         */
        private final PlayTipDialogNew dialog = new PlayTipDialogNew();

        public Builder setTitle(String title, String content) {
            dialog.title = title;
            dialog.content = content;
            return this;
        }

        public Builder setFirstOption(int icon, String name, String detail, Function0<Unit> action) {
            // Setting an option again replaces the earlier one in the same slot.
            dialog.options[0] = new Object[]{icon, name, detail, action};
            return this;
        }

        public Builder setSecondOption(int icon, String name, String detail, Function0<Unit> action) {
            dialog.options[1] = new Object[]{icon, name, detail, action};
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public PlayTipDialogNew build() {
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts and actions live only in the instance the builder made, so one that the
        // system recreates closes instead of showing empty.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16 dp converted to pixels; at density 2.0 this is 32 pixels, used for the outer padding,
        // the space above each row and the gap after the icon.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(text(context, title, 18));
        root.addView(text(context, content, 14));
        for (Object[] option : options) {
            // An unset slot is skipped, so a dialog given only the second option shows a single
            // row.
            if (option == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, padding, 0, 0);
            ImageView icon = new ImageView(context);
            icon.setImageResource((Integer) option[0]);
            row.addView(icon);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            texts.addView(text(context, (String) option[1], 15));
            texts.addView(text(context, (String) option[2], 12));
            row.addView(texts);
            @SuppressWarnings("unchecked") Function0<Unit> action = (Function0<Unit>) option[3];
            row.setOnClickListener(v -> {
                // Dismiss runs before the action, so the action starts with the dialog already
                // closing.
                dismiss();
                action.invoke();
            });
            root.addView(row);
        }
        return root;
    }

    private static TextView text(Context context, String s, int sp) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextSize(sp);
        return view;
    }
}
