/*
 * Events a stream agent reports: connection failure with a code, success with info, and raw
 * received data.
 */
package com.garretix.sdk.angoo;

public interface IQCPAgentEvent {
	public void onConnectionFiled(int errorCode);
	public void onConnectionOK(String info);
	public void onRecvData(int timestamp, int streamType, byte[] data, int len, long date);
}
