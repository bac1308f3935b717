package cn.garmevio.video.model;

import cn.garmevio.paging.model.Media;
import cn.garmevio.video.media.VideoFileInfo;

/**
 * A video or picture of the album as the album pages choose it: its file, size, turn and length,
 * read from the media store and, by loadInfo, from the file itself.
 */
public class VideoInfo2
{
	public String path;
	public String thumbPath;
	public String mimeType;
	public long duration;
	public int width;
	public int height;
	public int rotation;
	public double latitude;
	public double longitude;
	public long dateAdded;

	public VideoInfo2(Media media)
	{
		path = media.path;
		thumbPath = media.path;
		mimeType = media.mimeType;
		duration = media.duration;
		width = media.width;
		height = media.height;
		latitude = media.latitude;
		longitude = media.longitude;
		dateAdded = media.dateAdded;
	}

	/** Reads size, turn and length from the video file; a picture or unreadable file keeps the store's. */
	public void loadInfo()
	{
		if(isImage()) return;
		VideoFileInfo info = VideoFileInfo.fromPath(path);
		if(info != null)
		{
			width = info.width;
			height = info.height;
			rotation = info.rotation;
			if(info.duration > 0) duration = info.duration;
		}
	}

	public String getFilePath()
	{
		return path;
	}

	/** The length the item takes in the film: a video's length, a picture's none. */
	public long getUsedDuration()
	{
		return isImage() ? 0 : duration;
	}

	public boolean isImage()
	{
		return mimeType != null && mimeType.startsWith("image");
	}
}
