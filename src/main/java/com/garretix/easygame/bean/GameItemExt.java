/*
 * Holds four string fields that Gson reads from JSON under snake_case keys, and lets the object
 * travel in Bundles or Intents as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, because the strings are read back by position, not by name.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameItemExt  implements Parcelable {

    @SerializedName("orientation")
    public String orientation;

    @SerializedName("discount_coin")
    public String discountCoin;

    @SerializedName("price")
    public String price;

    @SerializedName("discount_price")
    public String discountPrice;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orientation);
        dest.writeString(this.discountCoin);
        dest.writeString(this.price);
        dest.writeString(this.discountPrice);
    }

    public GameItemExt() {
    }

    protected GameItemExt(Parcel in) {
        this.orientation = in.readString();
        this.discountCoin = in.readString();
        this.price = in.readString();
        this.discountPrice = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel through
     * the protected constructor, and to allocate typed arrays.
     */
    public static final Parcelable.Creator<GameItemExt> CREATOR = new Parcelable.Creator<GameItemExt>() {
        @Override
        public GameItemExt createFromParcel(Parcel source) {
            return new GameItemExt(source);
        }

        @Override
        public GameItemExt[] newArray(int size) {
            return new GameItemExt[size];
        }
    };
}
