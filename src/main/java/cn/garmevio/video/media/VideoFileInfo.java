/*
 * Gathers a video file's width, height, duration and rotation into a plain holder. fromPath first
 * asks Android's MediaMetadataRetriever. If that throws, or any of the four values is missing or
 * not a number, it falls back to AVUtils. It returns null only when that fallback finds no file.
 */
package cn.garmevio.video.media;

import android.media.MediaMetadataRetriever;

import androidx.annotation.Nullable;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

public class VideoFileInfo
{
	public String path;         //文件路径
	public int width;           //视频宽度
	public int height;          //视频高度
	public long duration;       //时长ms
	public int rotation;        //旋转角度

	@Nullable
	public static VideoFileInfo fromPath(String path)
	{
		VideoFileInfo ret = null;

		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try
		{
			mmr.setDataSource(path);
			String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

			ret = new VideoFileInfo();
			ret.path = path;
			// Integer.valueOf throws on a null or non-numeric string, so one missing key sends the
			// whole lookup to the fallback.
			ret.width = Integer.valueOf(width);
			ret.height = Integer.valueOf(height);
			ret.duration = Long.valueOf(duration);
			ret.rotation = Integer.valueOf(rotation);
		} catch(Exception e) {
			e.printStackTrace();
			ret = null;
		} finally {
			// The retriever is released whether or not reading succeeded; an error while releasing
			// is only logged.
			try { mmr.release(); } catch(Exception e) { e.printStackTrace(); }
		}

		//系统读取失败时改用AVUtils读取
		if(ret == null)
		{
			if(AVUtils.isFileExist(path))
			{
				ret = new VideoFileInfo();

				AVInfo info = new AVInfo();
				AVUtils.avInfo(path, info, false);

				ret.path = path;
				ret.width = info.width;
				ret.height = info.height;
				ret.duration = info.duration;
				ret.rotation = info.videoRotation;
			}
		}

		return ret;
	}

	/**
	 * Field-by-field copy into a new object; the path String is shared.
	 */
	public VideoFileInfo copy()
	{
		VideoFileInfo info = new VideoFileInfo();

		info.path = path;
		info.width = width;
		info.height = height;
		info.duration = duration;
		info.rotation = rotation;

		return info;
	}
}
