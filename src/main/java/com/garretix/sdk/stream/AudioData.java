/*
 * Wraps one received audio payload and classifies it from its first bytes. If the first two bytes
 * are 0xAF 0x00 it is silence when bytes 2 and 3 are both 0xFF, otherwise an AAC config unit; any
 * other start marks an AAC ES unit.
 */
package com.garretix.sdk.stream;

import com.garretix.sdk.common.MediaData;

public class AudioData extends MediaData {
	
	public static final int AUDIO_TYPE_AAC_CONFIG = 0;
	public static final int AUDIO_TYPE_AAC_ES = 1;
	public static final int AUDIO_TYPE_SILENCE = -1;
	
	private int audioType;
	
	public AudioData(byte[] data, int offset, int size, int mediaTimestamp, long date) {
		super(data, offset, size, mediaTimestamp, date);
		
		// Reads from index 0 regardless of offset and needs at least two bytes, and four when the
		// first two match, or an index exception is thrown.
		if (data[0] == (byte) 0xAF && data[1] == (byte) 0x00) {
			if(data[2] == (byte) 0xFF && data[3] == (byte) 0xFF){
				audioType = AUDIO_TYPE_SILENCE;
			} else {
				audioType =  AUDIO_TYPE_AAC_CONFIG;
			}
		} else {
			audioType = AUDIO_TYPE_AAC_ES;
		}
	}
}
