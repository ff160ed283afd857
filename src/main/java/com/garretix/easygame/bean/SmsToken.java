/*
 * The SMS code and token fields of a verification response.
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

public class SmsToken {
    @SerializedName("sms_code")
    public String smsCode;

    @SerializedName("sms_token")
    public String smsToken;
}
