/*
 * Two source kinds: a URL, or an error that is not shown.
 */
package com.velrivex.common.vidstream.video.videolist;

public enum VideoSourceType {
	TYPE_URL,
	TYPE_ERROR_NOT_SHOW
}
