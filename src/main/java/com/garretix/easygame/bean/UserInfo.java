/*
 * The current user's account and play statistics, read by Gson from "account" and "stat".
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("account")
    public AccountInfo accountInfo;

    @SerializedName("stat")
    public UserStat stat;

    /**
     * Nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "accountInfo=" + accountInfo +
                ", stat=" + stat +
                '}';
    }
}
