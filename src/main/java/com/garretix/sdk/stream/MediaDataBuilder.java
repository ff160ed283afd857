/*
 * Turns one received packet into the matching MediaData subclass based on the stream type code.
 */
package com.garretix.sdk.stream;

import com.garretix.sdk.common.MediaData;

public class MediaDataBuilder {

	private MediaData mediaData;
	private int type = 0;
	private long timestamp = 0;
 
	/**
	 * The type argument is passed on as the media timestamp. Stream types other than 8 or 9 build
	 * nothing, and getMediaData then returns null.
	 */
	public MediaDataBuilder(int type, int streamType, byte[] data, int len, long date) {
		this.type = type;
		this.timestamp = date;

		// 8: audio, 9: video
		if (streamType == 8) {
			mediaData = new AudioData(data, 0, len, type, date);
		} else if (streamType == 9) {
			mediaData = new VideoData(data, 0, len, type, date);
		}
	}

	public MediaData getMediaData(){
		return mediaData;
	}
}
