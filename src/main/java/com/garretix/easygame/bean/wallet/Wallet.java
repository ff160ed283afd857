/*
 * Wallet payload that Gson parses and that is Parcelable so it can pass between Android
 * components. It nests WalletObj for coin and balance figures, WithDraw for withdrawal limits, and
 * the invite code. Each nested class writes and reads its ints in one fixed order. The outer class
 * writes the nested objects with writeParcelable, which also records each object's class name.
 */
package com.garretix.easygame.bean.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Wallet implements Parcelable {
	@SerializedName("wallet")
	public WalletObj mWallet;
	@SerializedName("withdraw")
	public WithDraw mWithdraw;
	@SerializedName("invite_code")
	public String inviteCode;

	public static class WithDraw implements Parcelable {
		/**
		 * 最小提现金额
		 */
		@SerializedName("minimum")
		public int min;

		/**
		 * 最大提现金额
		 */
		@SerializedName("maximum")
		public int max;


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// min is written before max; the Parcel constructor must read them in this order, or
			// the two limits swap.
			dest.writeInt(this.min);
			dest.writeInt(this.max);
		}

		public WithDraw() {
		}

		protected WithDraw(Parcel in) {
			this.min = in.readInt();
			this.max = in.readInt();
		}

		public static final Creator<WithDraw> CREATOR = new Creator<WithDraw>() {
			@Override
			public WithDraw createFromParcel(Parcel source) {
				return new WithDraw(source);
			}

			@Override
			public WithDraw[] newArray(int size) {
				return new WithDraw[size];
			}
		};
	}

	/**
	 * Five ints are parceled in declaration order; the frozen balance field also accepts the JSON
	 * key freeze as an alternate to freeze_balance.
	 */
	public static class WalletObj implements Parcelable {
		/**
		 * 金币
		 */
		@SerializedName("coin")
		public int mCoin;
		/**
		 * 冻结金币
		 */
		@SerializedName("freeze_coin")
		public int mFreezeCoin;
		/**
		 * 提现金币
		 */
		@SerializedName("balance")
		public int mBalance;
		/**
		 * 冻结提现金币
		 */
		@SerializedName(value = "freeze_balance", alternate = "freeze")
		public int mFreezeBalance;
		/**
		 * 状态
		 */
		@SerializedName("status")
		public int mStatus;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.mCoin);
			dest.writeInt(this.mFreezeCoin);
			dest.writeInt(this.mBalance);
			dest.writeInt(this.mFreezeBalance);
			dest.writeInt(this.mStatus);
		}

		public WalletObj() {
		}

		/**
		 * Reads the five ints in writeToParcel's order; a new field must go at the same position
		 * in both methods.
		 */
		protected WalletObj(Parcel in) {
			this.mCoin = in.readInt();
			this.mFreezeCoin = in.readInt();
			this.mBalance = in.readInt();
			this.mFreezeBalance = in.readInt();
			this.mStatus = in.readInt();
		}

		public static final Creator<WalletObj> CREATOR = new Creator<WalletObj>() {
			@Override
			public WalletObj createFromParcel(Parcel source) {
				return new WalletObj(source);
			}

			@Override
			public WalletObj[] newArray(int size) {
				return new WalletObj[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores each nested object's class name before its data; a null field is
		// written as a null marker that readParcelable returns as null.
		dest.writeParcelable(this.mWallet, flags);
		dest.writeParcelable(this.mWithdraw, flags);
		dest.writeString(this.inviteCode);
	}

	public Wallet() {
	}

	protected Wallet(Parcel in) {
		// Each readParcelable is given the nested class's loader so that the stored class name can
		// be resolved; the order matches writeToParcel.
		this.mWallet = in.readParcelable(WalletObj.class.getClassLoader());
		this.mWithdraw = in.readParcelable(WithDraw.class.getClassLoader());
		this.inviteCode = in.readString();
	}

	public static final Parcelable.Creator<Wallet> CREATOR = new Parcelable.Creator<Wallet>() {
		@Override
		public Wallet createFromParcel(Parcel source) {
			return new Wallet(source);
		}

		@Override
		public Wallet[] newArray(int size) {
			return new Wallet[size];
		}
	};
}
