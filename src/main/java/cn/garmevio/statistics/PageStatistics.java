package cn.garmevio.statistics;

import android.content.Context;

import java.util.HashMap;

/**
 * Counts the pages the user opens and how long they stay: a page's start counts a view
 * (event "page_NAME"), its end the time since its start (kept until sent).
 */
public class PageStatistics
{
	private static final HashMap<String, Long> sStarts = new HashMap<>();
	private static final HashMap<String, Long> sDurations = new HashMap<>();

	public static synchronized void onPageStart(Context context, String name)
	{
		sStarts.put(name, System.currentTimeMillis());
		Statistics.init(context);
		Statistics.record("page_" + name);
	}

	public static synchronized void onPageEnd(Context context, String name)
	{
		Long start = sStarts.remove(name);
		if(start != null)
		{
			long d = System.currentTimeMillis() - start;
			Long total = sDurations.get(name);
			sDurations.put(name, total != null ? total + d : d);
		}
	}

	/** milliseconds the page was shown, over all its visits so far */
	public static synchronized long getDuration(String name)
	{
		Long total = sDurations.get(name);
		return total != null ? total : 0;
	}

	public static void onPageResume(Context context, String name)
	{
		synchronized(PageStatistics.class)
		{
			if(!sStarts.containsKey(name))
			{
				sStarts.put(name, System.currentTimeMillis());
			}
		}
	}

	public static void onPagePause(Context context, String name)
	{
		onPageEnd(context, name);
	}

	public static void onPageCreate(Context context, String name)
	{
		onPageStart(context, name);
	}

	public static void onPageBack(Context context, String name)
	{
		onPageEnd(context, name);
	}
}
