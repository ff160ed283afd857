/*
 * Gson model for one wallet transaction record. Each private field is bound by its SerializedName
 * key, so Java field names don't affect parsing, and each field has a getter and a setter.
 */
package com.garretix.easygame.bean.wallet;

import com.google.gson.annotations.SerializedName;

public class TransactionItem {
	@SerializedName("cnt")
	private int mCnt;
	@SerializedName("consume")
	private int mConsume;
	@SerializedName("title")
	private String mTitle;
	/**
	 * ts is declared as an int, so Gson rejects JSON values that don't fit in 32 bits, unlike the
	 * long ts in the request bodies.
	 */
	@SerializedName("ts")
	private int mTs;
	@SerializedName("ext")
	private String ext;
	@SerializedName("status")
	private int mStatus;
	/**
	 * orderno is kept as a string exactly as the JSON gives it.
	 */
	@SerializedName("orderno")
	private String mOrderno;

	public int getCnt() {
		return mCnt;
	}

	public void setCnt(int cnt) {
		mCnt = cnt;
	}

	public int getConsume() {
		return mConsume;
	}

	public void setConsume(int consume) {
		mConsume = consume;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getTs() {
		return mTs;
	}

	public void setTs(int ts) {
		mTs = ts;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getOrderno() {
		return mOrderno;
	}

	public void setOrderno(String orderno) {
		mOrderno = orderno;
	}
}
