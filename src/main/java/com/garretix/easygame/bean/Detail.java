/*
 * A game's detail page: description text, comments, news and subjects, mapped by Gson with
 * alternative keys and carried as a Parcelable nested in other parcels.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Detail implements Parcelable {
    @SerializedName(value = "about", alternate = "desc")
    public String about;

    @SerializedName(value = "comment_list", alternate = "comments")
    public List<CommentItem> comment_list;
    public List<NewsItem> news;

    @SerializedName(value = "subjects", alternate = "subject_list")
    public List<SubjectItem> subjects;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.about);
        // Comments and news are written as typed lists and rebuilt through their CREATOR; a null
        // list is written as a marker and createTypedArrayList returns null for it.
        dest.writeTypedList(this.comment_list);
        dest.writeTypedList(this.news);
        // Subjects go through writeList, which records each element's class, so reading needs a
        // class loader; a null list here comes back as an empty list, because readList fills the
        // new ArrayList and adds nothing when the marker is read.
        dest.writeList(this.subjects);
    }

    public Detail() {

    }

    protected Detail(Parcel in) {
        this.about = in.readString();
        this.comment_list = in.createTypedArrayList(CommentItem.CREATOR);
        this.news = in.createTypedArrayList(NewsItem.CREATOR);
        // readList appends into an existing list, so the list has to be created before the read.
        this.subjects = new ArrayList<SubjectItem>();
        in.readList(this.subjects, SubjectItem.class.getClassLoader());
    }

    public static final Creator<Detail> CREATOR = new Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel source) {
            return new Detail(source);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
