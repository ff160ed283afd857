package com.garretix.easygame.bean.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * A game order: the service bought (duration in hours), its fee in hundredths (or coins when paid
 * with coins), the pay way ("from", e.g. APP, ALI_F2F, QQNATIVE, COIN), creation time in seconds.
 */
public class TransactionRecord {
	@SerializedName("icon_url")
	public String iconUrl;
	@SerializedName("game_name")
	public String gameName;
	public int duration;
	@SerializedName("create_time")
	public long createTime;
	@SerializedName("total_fee")
	public int totalFee;
	public String from;
	@SerializedName("orderno")
	public String orderNo;
	public int status;
	@SerializedName("extra_info")
	public String extraInfo;
	@SerializedName("transaction_no")
	public long transactionNo;
}
