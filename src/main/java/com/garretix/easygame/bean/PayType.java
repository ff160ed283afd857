package com.garretix.easygame.bean;

/**
 * How a purchase is paid: play coins, the WeChat app, or a QR code scanned with Alipay or QQ.
 */
public enum PayType {
    TYPE_PLAY_COIN, TYPE_WECHAT, TYPE_ALIPAY_CODE, TYPE_QQ_CODE
}
