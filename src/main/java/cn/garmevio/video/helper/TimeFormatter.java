package cn.garmevio.video.helper;

import java.util.Locale;

/**
 * Time texts of the video pages; every time is in milliseconds.
 */
public class TimeFormatter
{
	/** "mm:ss", or "h:mm:ss" from one hour; e.g. 65000 gives "01:05". */
	public static String format(long ms)
	{
		return clock(ms, ms >= 3600000L);
	}

	public static String formatTime(long ms)
	{
		return format(ms);
	}

	/** "current/max"; showHour adds the hours to both. */
	public static String formatTime(long current, long max, boolean showHour)
	{
		return clock(current, showHour) + "/" + clock(max, showHour);
	}

	/** "position/duration" of a player, position capped at the duration. */
	public static String formatProgress(long position, long duration, boolean showHour)
	{
		return formatTime(Math.min(position, duration), duration, showHour);
	}

	/** Seconds with one decimal, e.g. 2540 gives "2.5s". */
	public static String formatSplitTimeFormat(long ms)
	{
		if(ms < 0)
		{
			ms = 0;
		}
		return String.format(Locale.US, "%.1fs", ms / 1000f);
	}

	protected static String clock(long ms, boolean showHour)
	{
		if(ms < 0)
		{
			ms = 0;
		}
		long totalSec = (ms + 500) / 1000;
		long sec = totalSec % 60;
		long min = totalSec / 60;
		if(showHour)
		{
			return String.format(Locale.US, "%d:%02d:%02d", min / 60, min % 60, sec);
		}
		return String.format(Locale.US, "%02d:%02d", min, sec);
	}
}
