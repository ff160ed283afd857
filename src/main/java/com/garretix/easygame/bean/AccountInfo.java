/*
 * Holds a user's nickname and avatar as a Parcelable, so it can travel between Android components;
 * Token and UserInfo nest it under their "account" key.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    /**
     * 昵称
     */
    public String nickname;

    /**
     * 头像
     */
    public String avatar;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these two strings in this same order, so any change to one
        // sequence must be mirrored in the other or the fields come back swapped.
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
    }

    public AccountInfo() {
    }

    protected AccountInfo(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray only allocates, leaving
     * every slot null.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
