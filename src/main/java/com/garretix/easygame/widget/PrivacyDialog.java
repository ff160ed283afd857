/*
 * Shows the privacy consent prompt: a text whose two bracketed titles are tappable links that open
 * web pages, plus agree and cancel buttons reported through ChoiceListener. Callers open it
 * through show, which makes it non-cancelable and sets the listener before showing. An instance
 * created any other way has no listener, so its buttons only dismiss or toast. Agreeing dismisses
 * the dialog and calls onAgree. Cancelling first shows a toast, and only the next tap reports
 * refusal.
 */
package com.garretix.easygame.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.activity.WebViewActivity;
import com.garretix.easygame.base.BaseDialog;
import com.garretix.easygame.utils.NoUnderlineSpan;
import com.garretix.xphonesdk.util.ClipboardUtil;

public class PrivacyDialog extends BaseDialog {
    @BindView(R.id.tv_dialog_content)
    TextView mTvContent;

    Unbinder unbinder;
    ChoiceListener listener;
    /**
     * Counts cancel taps for this dialog instance; starts at zero for each new instance.
     */
    private int cancelCount;

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // The first tap (count 0) shows the toast and raises the count to 1; each later
                // tap calls onRefuse. Refusing does not dismiss the dialog, so the listener
                // decides what happens next.
                if (cancelCount < 1) {
                    ClipboardUtil.showToastRes(R.string.toast_need_agree_privacy);
                    cancelCount++;
                } else {
                    if (listener != null) {
                        listener.onRefuse();
                    }
                }
                break;
            case R.id.btn_ok:
                // Dismissed before onAgree, so the callback runs with the dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.onAgree();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Hides the title bar; a window feature must be requested before the dialog's content is
        // set, so this runs ahead of everything else here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.privacy_dialog_layout, container);
        unbinder = ButterKnife.bind(this, view);
        mTvContent.setText(buildAgreementText());
        mTvContent.setHighlightColor(Color.TRANSPARENT); // Prevent TextView change background when highlight
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance()); // Make link work
        return view;
    }

    private SpannableString buildAgreementText() {
        // Both link spans draw in this colour and turn off their underline.
        int colorPink = Color.parseColor("#2d81ce");
        // The span offsets below are character positions in this exact text, so any change to the
        // wording means recomputing them.
        SpannableString spannableString = new SpannableString("亲爱的轻玩用户，感谢您使用“轻玩”，为了更好地提供服务，请您务必审阅并充分理解以下政策及条款：《轻玩软件许可及服务协议》及《隐私政策》，请点击“同意”，我们将一如即往地向您提供高品质服务。");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(widget.getContext(), "https://legal.example/invitation/service.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorPink);
                ds.setUnderlineText(false);
            }
        }, 47, 47 + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(widget.getContext(), "https://legal.example/invitation/privacy_policy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorPink);
                ds.setUnderlineText(false);
            }
        }, 61, 61 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the whole text; with INCLUSIVE_EXCLUSIVE, text inserted at its start would also
        // be covered.
        spannableString.setSpan(new NoUnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the caller's listener along with the view, so the dialog keeps no reference to it
        // afterwards.
        listener = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width comes from a dimension resource and height wraps the content; getActivity() is
            // expected to be attached while the dialog is starting.
            lp.width = getActivity().getResources().getDimensionPixelSize(R.dimen.dialog_max_height);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * The usual entry point: the flag and listener are set before show, so the dialog ignores back
     * presses and reports its buttons from its first display.
     */
    public static void show(FragmentManager fragmentManager, ChoiceListener listener) {
        PrivacyDialog dialog = new PrivacyDialog();
        dialog.setCancelable(false);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "privacy");
    }

    public interface ChoiceListener {
        void onAgree();

        void onRefuse();
    }
}
