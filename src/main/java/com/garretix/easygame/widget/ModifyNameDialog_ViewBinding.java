/*
 * Binds the name dialog's text field and attaches debounced click listeners that call its confirm
 * and close handlers. unbind nulls the field, detaches both listeners and throws if it is run
 * twice.
 */
package com.garretix.easygame.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class ModifyNameDialog_ViewBinding implements Unbinder {
    private ModifyNameDialog target;

    private View btnOkView;
    private View ivCloseView;

    public ModifyNameDialog_ViewBinding(final ModifyNameDialog target, View source) {
        this.target = target;

        View view;
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        // The button is stored only here, not on the target, so that unbind can later remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOk();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickCancel'");
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        ModifyNameDialog target = this.target;
        // A second call fails here, before any of the view fields below are read.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtContent = null;

        // Detaching the listeners drops their references to the dialog.
        btnOkView.setOnClickListener(null);
        btnOkView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
