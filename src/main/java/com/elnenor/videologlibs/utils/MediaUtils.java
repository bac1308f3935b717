/*
 * Decides whether a local path is a video the app accepts, first by file extension and then by
 * reading track MIME types with MediaExtractor, and wraps a native AV probe that fills an AVInfo.
 * isSupportedVideo calls hasVideoExtension first, so a path without an accepted extension is
 * rejected before the file is opened.
 */
package com.elnenor.videologlibs.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.io.IOException;

public class MediaUtils
{
	public static boolean isSupportedVideo(String data)
	{
		if (TextUtils.isEmpty(data))
		{
			return false;
		}
		if (!hasVideoExtension(data))
		{
			return false;
		}

		// OPPO A57专属判断
		boolean bIsOPPOA57 = false;

		// Only the model matched here gets an extra extractor pass, which can return false early;
		// if it does not, control falls through to the general pass below.
		String model = DeviceInfoMonitor.getModel();

		if ("OPPO A57".equalsIgnoreCase(model))
		{
			bIsOPPOA57 = true;
		}

		if (bIsOPPOA57)
		{
			MediaExtractor extractor = null;
			try
			{
				extractor = new MediaExtractor();
				extractor.setDataSource(data);
				int trackCount = extractor.getTrackCount();
				for (int index = 0; index < trackCount; index++)
				{
					MediaFormat format = extractor.getTrackFormat(index);
					String mime = format.getString(MediaFormat.KEY_MIME);
					if (mime.startsWith("video/"))
					{
						if (mime.equalsIgnoreCase("video/mp4v-es")) // OPPO A57 上排除 video/mp4v-es 视频
						{
							return false;
						}
						else
						{
							// Only the first video track decides; any later video tracks are not
							// examined.
							break;
						}
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (extractor != null)
				{
					extractor.release();
				}
			}
		}


		MediaExtractor extractor = null;
		try
		{
			extractor = new MediaExtractor();
			extractor.setDataSource(data);
			int trackCount = extractor.getTrackCount();
			for (int index = 0; index < trackCount; index++)
			{
				MediaFormat format = extractor.getTrackFormat(index);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/"))
				{
					// The first video track's MIME type must be one of four accepted codecs, so
					// video/avc gives true and video/x-vnd.on2.vp9 gives false.
					return "video/mp4v-es".equalsIgnoreCase(mime)
							|| "video/3gpp".equalsIgnoreCase(mime)
							|| "video/avc".equalsIgnoreCase(mime)
							|| "video/hevc".equalsIgnoreCase(mime);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (extractor != null)
			{
				extractor.release();
			}
		}
		// Reached when no track is video or setDataSource threw IOException, so both cases count
		// as supported.
		return true;
	}

	static public AVInfo getAVInfo(String path, boolean bFullScan)
	{
		AVInfo avInfo = new AVInfo();
		// AVUtils.avInfo fills avInfo in place; a false result becomes null, so callers must check
		// for null.
		if(AVUtils.avInfo(path, avInfo, bFullScan))
		{
			return avInfo;
		}
		return null;
	}

	public static boolean hasVideoExtension(String fullPath)
	{
		boolean bVideo = false;

		// The last dot decides, so clip.MP4 and a.tar.mp4 give true, while video. or a path with
		// no dot gives false.
		int lastDot = fullPath.lastIndexOf('.');

		if(lastDot >= 0 && lastDot + 1 < fullPath.length())
		{
			String ext = fullPath.substring(lastDot + 1);

			bVideo = "mp4".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext);
		}

		return bVideo;
	}
}
