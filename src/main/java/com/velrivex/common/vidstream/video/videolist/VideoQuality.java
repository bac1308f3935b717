/*
 * Three quality settings, each carrying a short code string that getValue returns.
 */
package com.velrivex.common.vidstream.video.videolist;

public enum VideoQuality {
	DEFAULT("OD"),
	DOWNLOAD("LD"),
	PLAY("FD");

	private String mValue;

	VideoQuality(String quality) {
		mValue = quality;
	}

	public String getValue() {
		return mValue;
	}
}
