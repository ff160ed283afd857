/*
 * Gson model for one weekly task. It maps the achieve, award, check, goal, name, unit, finish and
 * id keys to private fields, each with a getter and a setter.
 */
package com.garretix.easygame.bean.wallet;

import com.google.gson.annotations.SerializedName;

public class WeeklyTask {
	@SerializedName("achieve")
	private int mAchieve;
	@SerializedName("award")
	private String mAward;
	@SerializedName("check")
	private boolean mCheck;
	@SerializedName("goal")
	private int mGoal;
	@SerializedName("name")
	private String mName;
	@SerializedName("unit")
	private String mUnit;
	/**
	 * finish and check are separate booleans read from separate keys, and neither is computed from
	 * achieve or goal here.
	 */
	@SerializedName("finish")
	private boolean finish;
	/**
	 * id is a String, so Gson also accepts a numeric JSON id and stores it as text.
	 */
	@SerializedName("id")
	private String id;

	public int getAchieve() {
		return mAchieve;
	}

	public void setAchieve(int achieve) {
		mAchieve = achieve;
	}

	public String getAward() {
		return mAward;
	}

	public void setAward(String award) {
		mAward = award;
	}

	public boolean isCheck() {
		return mCheck;
	}

	public void setCheck(boolean check) {
		mCheck = check;
	}

	public int getGoal() {
		return mGoal;
	}

	public void setGoal(int goal) {
		mGoal = goal;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * getUint and setUint read and write mUnit, which is bound to the unit key.
	 */
	public String getUint() {
		return mUnit;
	}

	public void setUint(String uint) {
		mUnit = uint;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
