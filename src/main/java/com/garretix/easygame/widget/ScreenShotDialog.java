/*
 * Shows a screenshot bitmap in a title-less dialog sized to the screen, with OK and cancel
 * buttons. onCreate binds the views and fills the image, using a loading drawable when no bitmap
 * was passed, then resizes the window. OK only forwards to the listener, while cancel dismisses
 * the dialog.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garretix.easygame.R;

public class ScreenShotDialog extends AppCompatDialog {

    private OkListener okListener;

    Bitmap screenshot;

    @BindView(R.id.iv_screenshot)
    AppCompatImageView mIvSreenShot;

    public ScreenShotDialog(Context context, Bitmap screenshot, OkListener okListener) {
        super(context);
        this.okListener = okListener;
        this.screenshot = screenshot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, which follows.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screenshot_dialog_layout);
        ButterKnife.bind(this);
        if (screenshot != null) {
            mIvSreenShot.setImageBitmap(screenshot);
        } else {
            mIvSreenShot.setImageResource(R.drawable.ic_loading);
        }
        adjustWindowSize();
    }

    /**
     * Height is 90% of the display height; width is 1.2 times that in landscape and 0.49 times in
     * portrait. Example: a 1080x2340 display gives height 2106 and width (int)(2106 * 0.49) =
     * 1031.
     */
    private void adjustWindowSize() {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = (int) (point.y * 0.9);
        if (point.x > point.y) {
            params.width = (int) (params.height * 1.2);
        } else {
            params.width = (int) (params.height * 0.49);
        }
        window.setAttributes(params);
        // A transparent window background means only the layout's own drawing shows behind the
        // content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface OkListener {
        void click();
    }

    @OnClick(R.id.btn_ok)
    void onClickOk() {
        // The listener is optional, and the dialog is not dismissed here after OK.
        if (okListener != null) {
            okListener.click();
        }
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismiss();
    }
}
