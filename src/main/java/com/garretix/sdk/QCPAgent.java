/*
 * Loads the native library "qcp" and calls its native Init once when the class is first
 * initialised.
 */
package com.garretix.sdk;

public class QCPAgent {
	private static QCPAgent instance = null;
	
	private static String TAG = QCPAgent.class.getSimpleName();
	
	static {
		System.loadLibrary("qcp");
		Init();
		
	}
	private static native void Init();
}
