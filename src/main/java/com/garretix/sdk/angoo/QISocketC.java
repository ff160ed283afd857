/*
 * Declares the QISocketEvent callbacks a socket uses to report connects, reconnects, interruptions
 * and received bytes.
 */
package com.garretix.sdk.angoo;

/**
 * 事件回调
 */
public class QISocketC {
	
	public interface QISocketEvent {

		/**
		 * 连接成功回调
		 */
		public void connectSuccess();

		/**
		 * 重连成功回调
		 */
		public void reConnectSuccess();

		/**
		 * 被动断开连接回调
		 */
		public void connectInterrupted();

		/**
		 * 接收消息回调
		 */
		public void receiveData(byte[] data);
	}
}
