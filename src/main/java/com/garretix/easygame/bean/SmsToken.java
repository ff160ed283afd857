package com.garretix.easygame.bean;

import com.google.gson.a.c;

/**
 * SMS code and token pair. Both start null.
 */
public class SmsToken {
    @c(a = "sms_code")
    public String smsCode;

    @c(a = "sms_token")
    public String smsToken;
}
