/*
 * A confirm dialog assembled through Builder: the builder's fields are copied into the dialog's
 * title, message and button texts when build() runs, and the confirm button calls the listener
 * with the dialog itself so the caller can act on it and dismiss it.
 */
package com.garretix.xphonesdk.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A title, a content line, a confirm button that hands the dialog to its listener, and cancel.
 */
public class ConfirmDialog extends AlertDialog {
    /**
     * Private, so a ConfirmDialog exists only through Builder.build().
     */
    private ConfirmDialog(Context context, Builder builder) {
        super(context);
        setTitle(builder.title);
        setMessage(builder.content);
        setButton(BUTTON_POSITIVE, builder.confirmText, (dialog, which) -> {
            // With no listener, confirm runs nothing of its own.
            if (builder.listener != null) {
                builder.listener.onConfirm(this);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }

    public interface ConfirmListener {
        void onConfirm(ConfirmDialog dialog);
    }

    public static class Builder {
        private String title;
        private String content;
        /**
         * Used whenever setConfirmText is not called.
         */
        private String confirmText = "确定";
        private ConfirmListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Reads the builder's current values, so one builder can build several dialogs, each with
         * its settings at that moment.
         */
        public ConfirmDialog build(Context context) {
            return new ConfirmDialog(context, this);
        }
    }
}
