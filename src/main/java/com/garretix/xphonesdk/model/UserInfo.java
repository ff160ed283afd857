package com.garretix.xphonesdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in cloud-phone user: free until the server (user/get) says Pro; a push user is a free user
 * offered the upgrade.
 */
public class UserInfo {
    public enum UserType {
        FREE, PRO
    }

    @SerializedName("user_type")
    private UserType userType = UserType.FREE;
    @SerializedName("push_user")
    private boolean pushUser;

    public UserType getUserType() {
        return userType;
    }

    public boolean isVip() {
        return userType == UserType.PRO;
    }

    public boolean isFreeUser() {
        return userType == UserType.FREE;
    }

    public boolean isPushUser() {
        return pushUser;
    }
}
