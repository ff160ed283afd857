/*
 * Shows the invitation reward rules in a dialog fragment: a formatted reward line and a horizontal
 * list of participation entries. The caller sets invitation before the view is created.
 * onCreateView binds the views and fills them from it, onStart sizes the window, and onDestroy
 * releases the bindings. The single button dismisses the dialog and then notifies closeListener if
 * one is set.
 */
package com.garretix.easygame.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.adapter.IconTextAdapter;
import com.garretix.easygame.base.BaseDialogFragment;
import com.garretix.easygame.bean.wallet.Invitation;
import com.garretix.easygame.utils.ClipboardUtils;
import com.garretix.easygame.util.DividerFactory;

public class ShareRulesDialog extends BaseDialogFragment {
    /**
     * Read only when the view is built, so it must be assigned before the dialog is shown; null
     * gives the default reward and no list.
     */
    Invitation invitation;
    private Unbinder unbinder;
    @BindView(R.id.tv_reward_tip)
    AppCompatTextView mTvRewardTip;
    @BindView(R.id.rv_participation)
    RecyclerView mRvParticipation;

    private IconTextAdapter adapter;
    private TipDialog.ButtonClickListener closeListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.share_rules_dialog_layout, container, false);
        // Binding must come before bindData, which writes to the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        setCancelable(true);
        bindData();
        return rootView;
    }

    private void bindData() {
        // Fallback reward used when no invitation is set.
        int maxAward = 100;
        if (invitation != null) {
            maxAward = invitation.getMaxAward();
            // Without a participation list the RecyclerView gets no adapter and stays empty.
            if (invitation.getParticipation() != null) {
                adapter = new IconTextAdapter(invitation.getParticipation());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL, false);
                mRvParticipation.setLayoutManager(layoutManager);
                mRvParticipation.addItemDecoration(DividerFactory.createHorizontalRectDivider(getContext()));
                mRvParticipation.setAdapter(adapter);
            }
        }
        // The reward is inserted into the localized template, then formatted by
        // ClipboardUtils.formatText with both flags set.
        String text = String.format(getString(R.string.text_invite_award), maxAward);
        mTvRewardTip.setText(ClipboardUtils.formatText(text, true, true));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null; then the window is not resized.
        if (dialog != null) {
            final Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed width from the dp_298 dimension, with height fitting the content.
            params.width = getResources().getDimensionPixelSize(R.dimen.dp_298);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        closeListener = null;
    }

    @OnClick(R.id.btn_play_coins)
    public void onViewClicked() {
        // Dismiss comes first, so the listener runs after the dialog has been asked to close.
        dismiss();
        if (closeListener != null) {
            closeListener.onConfirm();
        }
    }
}
