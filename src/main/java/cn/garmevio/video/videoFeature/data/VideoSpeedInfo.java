package cn.garmevio.video.videoFeature.data;

import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The versions of one video made by the speed and reverse pages: the file for each direction and
 * speed, so a version already made is used again.
 */
public class VideoSpeedInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final HashMap<String, String> mPaths = new HashMap<>();

	private static String key(boolean reverse, float speed)
	{
		return (reverse ? "r" : "f") + Math.round(speed * 100);
	}

	/** The file of this direction and speed, null when none was made. */
	public String getVideoPath(boolean reverse, float speed)
	{
		return mPaths.get(key(reverse, speed));
	}

	public void putVideoPath(boolean reverse, float speed, String path)
	{
		mPaths.put(key(reverse, speed), path);
	}

	public String getPath(boolean reverse, float speed)
	{
		return getVideoPath(reverse, speed);
	}

	public void putPath(boolean reverse, float speed, String path)
	{
		putVideoPath(reverse, speed, path);
	}

	/**
	 * Deletes the versions no clip plays any more. The original (forward at 1x) is never deleted.
	 */
	public void deleteCacheFile(List<VideoInfo> clips)
	{
		String original = getVideoPath(false, 1.0f);
		for(Map.Entry<String, String> e : mPaths.entrySet())
		{
			String path = e.getValue();
			if(path == null || path.equals(original)) continue;
			boolean used = false;
			if(clips != null)
			{
				for(VideoInfo clip : clips)
				{
					if(path.equals(clip.mPath) || path.equals(clip.mClipPath) || path.equals(clip.mParentPath))
					{
						used = true;
						break;
					}
				}
			}
			if(!used)
			{
				new File(path).delete();
				e.setValue(null);
			}
		}
	}
}
