/*
 * Wraps the DialogFragment show and dismiss calls so that framework exceptions are printed instead
 * of thrown, and makes the back key close the dialog through this class's own dismiss. onStart
 * installs the key listener unless keyEventDisabled was set first. onKey sends back presses into
 * dismiss, which falls back to dismissAllowingStateLoss when a normal dismiss throws.
 */
package com.garretix.easygame.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garretix.sdk.common.Logger;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    // when set, the back key listener is not installed on the dialog
    protected boolean keyEventDisabled;


    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached only in onStart, so setKeyEventDisabled must be called before
        // the dialog starts; setting it later does not remove a listener already installed.
        if (getDialog() != null && !keyEventDisabled) {
            getDialog().setOnKeyListener(this);
        }
    }

    /**
     * 重写show防止抛出异常
     *
     * @param manager 管理者
     * @param tag     标签
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Returning early when this instance is added, or when the manager already holds a
            // fragment under the same tag, keeps a repeated show from stacking a second copy.
            if (isAdded() || manager.findFragmentByTag(tag) != null) {
                Logger.info("BaseDialogFragment", "on show dialog is already added " + tag);
                return;
            }
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            // A dismiss that throws is retried without committing saved state, and any exception
            // from that retry is caught there too.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so the dialog's default cancel handling does
            // not also run; other keys return false and keep their default behaviour.
            dismiss();
            return true;
        }
        return false;
    }

    public void setKeyEventDisabled(boolean keyEventDisabled) {
        this.keyEventDisabled = keyEventDisabled;
    }
}
