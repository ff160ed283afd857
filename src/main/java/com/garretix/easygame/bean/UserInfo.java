package com.garretix.easygame.bean;

import com.google.gson.a.c;

public class UserInfo {
    @c(a = "account")
    public AccountInfo accountInfo;

    @c(a = "stat")
    public UserStat stat;

    /**
     * AccountInfo and UserStat do not override toString, so the nested objects print in Object's
     * default form.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "accountInfo=" + accountInfo +
                ", stat=" + stat +
                '}';
    }
}
