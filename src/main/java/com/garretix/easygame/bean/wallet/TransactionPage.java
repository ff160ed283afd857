package com.garretix.easygame.bean.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's game orders (wallet records of the category "gameorder").
 */
public class TransactionPage {
	@SerializedName("list")
	public List<TransactionRecord> records;
}
