/*
 * Invitation data that Gson parses from the server and that Android passes between components as a
 * Parcelable. It holds a nested Parcelable list of participation entries, each with a title and an
 * icon. writeToParcel and the Parcel constructor must use the same field order. That order differs
 * from the declaration order: the participation list comes between the description and the image
 * URL.
 */
package com.garretix.easygame.bean.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Invitation implements Parcelable {
	@SerializedName("code")
	private String mCode;
	@SerializedName("max_award")
	private int mMaxAward;
	@SerializedName("power")
	private int mPower;
	@SerializedName("url")
	private String mUrl;
	/**
	 * The JSON key is the capitalized Description, and Gson matches keys by exact case.
	 */
	@SerializedName("Description")
	private String mDes;
	@SerializedName("background_image")
	private String mImageUrl;
	/**
	 * is_update is read from JSON as an int and is parceled with writeInt.
	 */
	@SerializedName("is_update")
	private int isUpdate;
	@SerializedName("participation_list")
	private List<Participation> mParticipationList;

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}

	public int getMaxAward() {
		return mMaxAward;
	}

	public void setMaxAward(int maxAward) {
		mMaxAward = maxAward;
	}

	public int getPower() {
		return mPower;
	}

	public void setPower(int power) {
		mPower = power;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getDes() {
		return mDes;
	}

	public void setDes(String des) {
		mDes = des;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * Returns the stored list itself, with no setter; it is null when the JSON has no
	 * participation_list.
	 */
	public List<Participation> getParticipation() {
		return mParticipationList;
	}

	/**
	 * Entry parceled as title, then icon; the Parcel constructor must read in that same order.
	 */
	public static class Participation implements Parcelable {
		public String title;
		public String icon;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.icon);
		}

		public Participation() {
		}

		protected Participation(Parcel in) {
			this.title = in.readString();
			this.icon = in.readString();
		}

		/**
		 * createTypedArrayList in Invitation's Parcel constructor uses this to rebuild each entry.
		 */
		public static final Creator<Participation> CREATOR = new Creator<Participation>() {
			@Override
			public Participation createFromParcel(Parcel source) {
				return new Participation(source);
			}

			@Override
			public Participation[] newArray(int size) {
				return new Participation[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mCode);
		dest.writeInt(this.mMaxAward);
		dest.writeInt(this.mPower);
		dest.writeString(this.mUrl);
		dest.writeString(this.mDes);
		// writeTypedList writes a null list as a marker that createTypedArrayList reads back as
		// null, so a missing list survives the round trip.
		dest.writeTypedList(this.mParticipationList);
		dest.writeString(this.mImageUrl);
		dest.writeInt(this.isUpdate);
	}

	public Invitation() {
	}

	/**
	 * Reads in exactly writeToParcel's order; reading the image URL before the list would misalign
	 * every later field.
	 */
	protected Invitation(Parcel in) {
		this.mCode = in.readString();
		this.mMaxAward = in.readInt();
		this.mPower = in.readInt();
		this.mUrl = in.readString();
		this.mDes = in.readString();
		this.mParticipationList = in.createTypedArrayList(Participation.CREATOR);
		this.mImageUrl = in.readString();
		this.isUpdate = in.readInt();
	}

	/**
	 * Android finds this static field by name to rebuild Invitation objects from a Parcel.
	 */
	public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
		@Override
		public Invitation createFromParcel(Parcel source) {
			return new Invitation(source);
		}

		@Override
		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};
}
