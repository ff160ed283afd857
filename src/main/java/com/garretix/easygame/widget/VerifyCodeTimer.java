/*
 * Counts down once a second on a verification-code TextView, disabling it and showing the seconds
 * left, then restores it when the count ends or is reset.
 */
package com.garretix.easygame.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class VerifyCodeTimer extends CountDownTimer {

    private TextView codeView;
    private boolean hasBackground; //防止setAlpha(int)时crash

    public VerifyCodeTimer(long millisInFuture) {
        super(millisInFuture, 1000);
    }

    public VerifyCodeTimer(TextView codeView, long millisInFuture) {
        this(millisInFuture);
        this.codeView = codeView;
        hasBackground = this.codeView.getBackground() != null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeView.setClickable(false);
        // Integer division truncates; for example, 59,990 ms left shows 59.
        codeView.setText(millisUntilFinished / 1000 + "s后重新发送");
        codeView.setAlpha(0.5f);
        if (hasBackground) {
            // 0x80 out of 255 roughly halves the background, matching the 0.5 view alpha.
            codeView.getBackground().setAlpha(0X80);
        }
    }

    @Override
    public void onFinish() {
        codeView.setText("重新发送");
        codeView.setClickable(true);
        codeView.setAlpha(1.0f);
        if (hasBackground) {
            codeView.getBackground().setAlpha(255);
        }
    }

    public void resetButton() {
        // Stops pending ticks and restores the idle state, then replaces the resend text with the
        // initial send label.
        cancel();
        onFinish();
        codeView.setText("发送验证码");
    }
}
