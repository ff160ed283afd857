package com.garretix.easygame.bean.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the wallet records of a category (coin, prize or transaction); null when the JSON
 * has no list.
 */
public class WalletTransaction {
	@SerializedName("list")
	private List<TransactionItem> mObjList;

	public List<TransactionItem> getObjList() {
		return mObjList;
	}
}
