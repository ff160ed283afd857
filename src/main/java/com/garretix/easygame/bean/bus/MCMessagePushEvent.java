/*
 * Event carrying a pushed message count, set once through the constructor.
 */
package com.garretix.easygame.bean.bus;

public class MCMessagePushEvent {

	public MCMessagePushEvent(int count) {
		this.count = count;
	}

	public int count;

}
