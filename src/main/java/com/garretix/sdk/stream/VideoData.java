package com.garretix.sdk.stream;

import com.garretix.sdk.common.MediaData;

public class VideoData extends MediaData {
	
	public static final int FRAME_TYPE_CONFIG = 0;
	public static final int FRAME_TYPE_I = 1;
	public static final int FRAME_TYPE_P = 2;
	
	private int frameType;
	
	public VideoData(byte[] data, int offset, int size, int mediaTimestamp, long date) {
		super(data, offset, size, mediaTimestamp, date);
		
		// Reads from index 0 regardless of offset and needs at least two bytes.
		if (data[0] == (byte) 0x17 && data[1] == (byte) 0x00) {
			frameType = FRAME_TYPE_CONFIG;
		} else if (data[0] == (byte) 0x17 && data[1] == (byte) 0x01) {
			frameType = FRAME_TYPE_I;
		} else {
			frameType = FRAME_TYPE_P;
		}
	}
	
	public int getFrameType() {
		return frameType;
	}
}
