/*
 * Request body adding cnt to BasePost's ids; ts is taken from DeviceUtil.currentTimeSeconds() when
 * the object is built.
 */
package com.garretix.easygame.bean.postbean;

import com.google.gson.annotations.SerializedName;
import com.garretix.easygame.util.DeviceUtil;

public class PickBalance extends BasePost {
	@SerializedName("cnt")
	public int cnt;
	@SerializedName("ts")
	public long ts = DeviceUtil.currentTimeSeconds();
}
