/*
 * Event carrying one boolean with the outcome of a history upload.
 */
package com.garretix.easygame.bean.bus;

//上传历史记录成功
public class ReportHistorySuccessEvent {
	public ReportHistorySuccessEvent(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public boolean isSuccess;
}
