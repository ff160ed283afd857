package com.garretix.easygame.bean;

/**
 * Steps of a payment: the order is being made, the pay app or QR code is up, the server's answer
 * on the order is in.
 */
public enum PayStage {
    PAY_PREPARE, PAY_TUNEUP_APP, PAY_FINISH
}
