package com.velrivex.common.notice;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Thumbnails of the notices' images, kept by path. (Minimal version written by part community-ui
 * for CommonUtils, which clears it when the media store is rescanned; part community-me owns this
 * class and adds the rest of its members.)
 */
public class ThumbCache
{
	private static final HashMap<String, Bitmap> sThumbs = new HashMap<>();

	/**
	 * Drops every kept thumbnail, so the next lookup reads the files again.
	 */
	public static synchronized void clear()
	{
		sThumbs.clear();
	}
}
