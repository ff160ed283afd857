/*
 * Request body adding a task string to BasePost's ids; ts is taken from
 * DeviceUtil.currentTimeSeconds() at construction.
 */
package com.garretix.easygame.bean.postbean;

import com.google.gson.annotations.SerializedName;
import com.garretix.easygame.util.DeviceUtil;

public class Task extends BasePost {
	@SerializedName("task")
	public String task;
	@SerializedName("ts")
	public long ts = DeviceUtil.currentTimeSeconds();
}
