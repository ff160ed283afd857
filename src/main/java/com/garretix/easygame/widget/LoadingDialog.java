/*
 * Builds a padded vertical layout with a spinner above a message, entirely in code and with no
 * layout resource. The constructor is private, so dialogs come only from LoadingDialogBuilder. The
 * builder collects the message and the cancelable flag and applies them in build.
 */
package com.garretix.easygame.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp, converted to pixels by the display density.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
    }

    public static class LoadingDialogBuilder {
        private final Context context;
        private String message;
        /**
         * True by default, so a dialog the builder makes can be cancelled with back unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog, so the builder can be reused.
         */
        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context, message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
