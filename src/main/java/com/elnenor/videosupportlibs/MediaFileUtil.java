package com.elnenor.videosupportlibs;

import java.util.HashMap;

/**
 * The support library's memo of media files it has looked at (path to what was learnt of it).
 * A save that is given up calls reset, so that nothing learnt of the files it wrote is kept.
 */
public class MediaFileUtil
{
	private static final MediaFileUtil instance = new MediaFileUtil();

	private final HashMap<String, Object> files = new HashMap<>();

	public static MediaFileUtil get()
	{
		return instance;
	}

	public synchronized void reset()
	{
		files.clear();
	}
}
