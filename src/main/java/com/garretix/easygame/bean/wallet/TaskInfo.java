/*
 * Gson model pairing the invitation block with the list of weekly tasks, read from the invitation
 * and weekly keys; either field is null when its key is absent.
 */
package com.garretix.easygame.bean.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskInfo {
	@SerializedName("invitation")
	private Invitation mInvitation;
	@SerializedName("weekly")
	private List<WeeklyTask> mTaskList;

	public Invitation getInvitation() {
		return mInvitation;
	}

	public void setInvitation(Invitation invitation) {
		mInvitation = invitation;
	}

	public List<WeeklyTask> getTaskList() {
		return mTaskList;
	}

	public void setTaskList(List<WeeklyTask> taskList) {
		mTaskList = taskList;
	}
}
