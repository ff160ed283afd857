/*
 * Request body for phone login; Gson writes phone and deviceId under snake_case keys, and
 * timestamp under its own name.
 */
package com.garretix.easygame.bean.postbean;

import com.google.gson.annotations.SerializedName;

public class LoginPhone {
    @SerializedName("phone_num")
    public String phone;
    @SerializedName("device_id")
    public String deviceId;
    public long timestamp;

    public LoginPhone() {
    }

    public LoginPhone(String phone, String deviceId, long timestamp) {
        this.phone = phone;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
    }
}
