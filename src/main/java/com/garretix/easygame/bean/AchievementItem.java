/*
 * One achievement of a game, an icon and a text, as a Parcelable so lists of them can be passed
 * inside parcels.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AchievementItem implements Parcelable {
    public String icon;
    public String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor: icon first,
        // then text.
        dest.writeString(this.icon);
        dest.writeString(this.text);
    }

    public AchievementItem() {
    }

    protected AchievementItem(Parcel in) {
        this.icon = in.readString();
        this.text = in.readString();
    }

    /**
     * Used by createTypedArrayList when a typed list of achievements is read back from a parcel.
     */
    public static final Creator<AchievementItem> CREATOR = new Creator<AchievementItem>() {
        @Override
        public AchievementItem createFromParcel(Parcel source) {
            return new AchievementItem(source);
        }

        @Override
        public AchievementItem[] newArray(int size) {
            return new AchievementItem[size];
        }
    };
}
