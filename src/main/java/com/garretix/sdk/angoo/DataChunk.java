/*
 * Holds a byte array and a separate int length, both package-private.
 */
package com.garretix.sdk.angoo;

public class DataChunk {
	byte[] data;
	int length;
}
