/*
 * Single-method callback interface that hands its implementer one int.
 */
package com.garretix.sdk.angoo;

/**
 * 向服务器发送命令的回调
 */
public interface SendMsgCallback {
	public void onResponse(int arg1);
}
