package com.garretix.easygame.bean;

import android.graphics.Bitmap;

/**
 * A step of a payment (GamePayPresenter to the pay pages). orderId is set from PAY_TUNEUP_APP
 * on (payUrl with it), codeBitmap for a QR payment; isSuccess and message come with PAY_FINISH.
 */
public class ProcessEvent {
    public PayStage stage;
    public boolean isCodePay;
    public String orderId;
    /** The order's pay link, which is its number here: the QR code shows it and the check takes it. */
    public String payUrl;
    public Bitmap codeBitmap;
    public boolean isSuccess;
    public String message;

    public ProcessEvent(PayStage stage, boolean isCodePay) {
        this.stage = stage;
        this.isCodePay = isCodePay;
    }
}
