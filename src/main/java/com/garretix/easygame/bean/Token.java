/*
 * Login tokens with the device and user id, their lifetime and the account, as a Parcelable;
 * refresh_time marks when the object was made or, after unparcelling, the time it had when
 * written.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Token implements Parcelable {
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("expires_in")
    public int expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("userid")
    public String userId;

    // 刷新token的时间
    public long refresh_time = System.currentTimeMillis();

    @SerializedName("account")
    public AccountInfo accountInfo;

    /**
     * Gson uses this constructor, so refresh_time gets the current time unless the JSON has its
     * own "refresh_time" key.
     */
    public Token() {
    }

    /**
     * Reads in the write order: four fields up to userId, then the nested AccountInfo, then
     * refresh_time last, even though refresh_time is declared before accountInfo.
     */
    protected Token(Parcel in) {
        this.accessToken = in.readString();
        this.deviceId = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
        this.userId = in.readString();
        this.accountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        // Overwrites the construction-time default with the stored time, so an unparcelled token
        // keeps its original refresh time.
        this.refresh_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessToken);
        dest.writeString(this.deviceId);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
        dest.writeString(this.userId);
        // The nested account is written with its class name, so reading it needs AccountInfo's
        // class loader; a null account is written too and comes back null.
        dest.writeParcelable(this.accountInfo, flags);
        dest.writeLong(this.refresh_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel source) {
            return new Token(source);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
