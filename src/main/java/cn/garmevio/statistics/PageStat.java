/*
 * Forwards each page event to PageStatistics under several names: the three start forms record the
 * start time and count a page_NAME view, while the end, close and pause forms add the time since
 * that start to the page's total.
 */
package cn.garmevio.statistics;

import android.content.Context;

/**
 * The page statistics of the newer pages: the same counting as {@link PageStatistics}.
 */
public class PageStat
{
	public static void onPageStart(Context context, String name)
	{
		PageStatistics.onPageStart(context, name);
	}

	public static void pageStart(Context context, String name)
	{
		PageStatistics.onPageStart(context, name);
	}

	public static void onPageOpen(Context context, String name)
	{
		PageStatistics.onPageStart(context, name);
	}

	public static void onPageEnd(Context context, String name)
	{
		PageStatistics.onPageEnd(context, name);
	}

	public static void pageEnd(Context context, String name)
	{
		PageStatistics.onPageEnd(context, name);
	}

	public static void onPageClose(Context context, String name)
	{
		PageStatistics.onPageEnd(context, name);
	}

	/**
	 * Starts the timer only when none is running for the name, and counts no view.
	 */
	public static void onPageResume(Context context, String name)
	{
		PageStatistics.onPageResume(context, name);
	}

	public static void onPagePause(Context context, String name)
	{
		PageStatistics.onPagePause(context, name);
	}
}
