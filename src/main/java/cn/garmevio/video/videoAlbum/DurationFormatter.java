package cn.garmevio.video.videoAlbum;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.model.VideoInfo2;

import java.io.File;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Lengths as the video pages show them (m:ss, h:mm:ss), the album's checks of a chosen video, and
 * the full-screen state the video pages keep while another page is over them.
 */
public class DurationFormatter
{
	/** most videos chosen at once */
	public static final int MAX_ONCE = 50;

	private static final WeakHashMap<Activity, Integer> sStored = new WeakHashMap<>();

	/** m:ss, or h:mm:ss from an hour, e.g. 65000 gives 1:05. */
	public static String format(long durationMs)
	{
		long seconds = Math.max(0, durationMs) / 1000;
		long h = seconds / 3600;
		long m = seconds / 60 % 60;
		long s = seconds % 60;
		if(h > 0)
		{
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%d:%02d", m, s);
	}

	/** mm:ss rounded to the nearest second, e.g. 65600 gives 01:06. */
	public static String formatDuration(long durationMs)
	{
		long seconds = (Math.max(0, durationMs) + 500) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Whether the video can be edited alone: its file is there and it has a length. */
	public static boolean checkSingleVideo(Context context, VideoInfo2 info)
	{
		if(info == null || info.path == null || !new File(info.path).exists())
		{
			Toast.makeText(context, R.string.video_album_format_unsupported, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!info.isImage() && info.duration <= 0)
		{
			Toast.makeText(context, R.string.video_album_size_unsupported, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Whether one more video can join the count already chosen: at most MAX_ONCE, and, when the page
	 * asks for videoLength ms, a video at least that long.
	 */
	public static boolean checkVideo(Context context, VideoInfo2 info, int count, int videoLength)
	{
		if(count >= MAX_ONCE)
		{
			Toast.makeText(context, context.getString(R.string.video_album_beyond_limit_once_time, MAX_ONCE), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!checkSingleVideo(context, info))
		{
			return false;
		}
		if(videoLength > 0 && !info.isImage() && info.duration < videoLength)
		{
			Toast.makeText(context, R.string.video_album_snippet_duration_invalid, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private static Window windowOf(Context context)
	{
		return context instanceof Activity ? ((Activity)context).getWindow() : null;
	}

	/** Keeps the page's screen state before another page covers it. */
	public static void store(Context context)
	{
		Window window = windowOf(context);
		if(window != null)
		{
			sStored.put((Activity)context, window.getDecorView().getSystemUiVisibility());
		}
	}

	/** Puts back the screen state kept by store. */
	public static void restore(Context context)
	{
		Window window = windowOf(context);
		if(window != null)
		{
			Integer flags = sStored.remove((Activity)context);
			if(flags != null)
			{
				window.getDecorView().setSystemUiVisibility(flags);
			}
		}
	}

	/** The video pages' full screen: status bar hidden. */
	public static void refresh(Context context)
	{
		Window window = windowOf(context);
		if(window != null)
		{
			window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	public static void init(Context context)
	{
		refresh(context);
	}

	public static void update(Context context)
	{
		refresh(context);
	}

	/** Forgets the kept screen state. */
	public static void release(Context context)
	{
		if(context instanceof Activity)
		{
			sStored.remove(context);
		}
	}
}
