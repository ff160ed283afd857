/*
 * A game subject or collection with its info, title, image, id and size, as a Parcelable so Detail
 * can carry a list of them.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubjectItem implements Parcelable {
    public String info;
    /**
     * The JSON keys "title" and "image" fill name and picture.
     */
    @SerializedName("title")
    public String name;
    @SerializedName("image")
    public String picture;
    public String subject_id;
    /**
     * Kept as a string, unlike the int list_size in CategoryItem and TagDetail.
     */
    public String list_size;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must stay the same as these five writes.
        dest.writeString(this.info);
        dest.writeString(this.name);
        dest.writeString(this.picture);
        dest.writeString(this.subject_id);
        dest.writeString(this.list_size);
    }

    public SubjectItem() {
    }

    protected SubjectItem(Parcel in) {
        this.info = in.readString();
        this.name = in.readString();
        this.picture = in.readString();
        this.subject_id = in.readString();
        this.list_size = in.readString();
    }

    public static final Creator<SubjectItem> CREATOR = new Creator<SubjectItem>() {
        @Override
        public SubjectItem createFromParcel(Parcel source) {
            return new SubjectItem(source);
        }

        @Override
        public SubjectItem[] newArray(int size) {
            return new SubjectItem[size];
        }
    };
}
