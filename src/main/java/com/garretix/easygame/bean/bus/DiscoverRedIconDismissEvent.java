/*
 * Event object carrying one flag for the red-dot state of the discover page.
 */
package com.garretix.easygame.bean.bus;

/**
 * 发现页面的红点事件
 */
public class DiscoverRedIconDismissEvent {
	public boolean isDismiss;

	public DiscoverRedIconDismissEvent(boolean isDismiss) {
		this.isDismiss = isDismiss;
	}
}
