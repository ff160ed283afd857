/*
 * Callback interface for text info, a long speed value and connection failure.
 */
package com.garretix.sdk.angoo;

public interface SpeedTest {
	void testInfo(String info);
	void onData(long speed);
	void connectFail();
}
