/*
 * Binds PickBalanceDialog's title, input, summary, nickname and confirm button by id. It connects
 * the confirm button to onClickOk and the close icon to onClickCancel through debouncing click
 * listeners. unbind clears those five fields on the dialog, removes both listeners and can run
 * only once.
 */
package com.garretix.easygame.widget;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class PickBalanceDialog_ViewBinding implements Unbinder {
    private PickBalanceDialog target;

    private View viewIvClose;

    private View viewBtnOk;

    @UiThread
    public PickBalanceDialog_ViewBinding(final PickBalanceDialog target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", AppCompatTextView.class);
        // btn_ok is both a field and a click target, so it is looked up once as a plain View for
        // the listener and then cast to AppCompatButton for the field. The cast fails if the
        // layout uses another view type.
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClickOk'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", AppCompatButton.class);
        viewBtnOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOk();
            }
        });
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickCancel'");
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // The target is held in a local so the dialog's fields can be nulled after this.target is
        // cleared; a second unbind throws IllegalStateException.
        PickBalanceDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.etContent = null;
        target.tvSummary = null;
        target.btnOk = null;
        target.mTvNickname = null;

        viewBtnOk.setOnClickListener(null);
        viewBtnOk = null;
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
    }
}
