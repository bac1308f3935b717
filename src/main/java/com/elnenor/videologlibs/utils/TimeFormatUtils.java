/*
 * Turns millisecond counts into short clock and duration strings, formatted with the default
 * locale; none of the clock formats shows hours.
 */
package com.elnenor.videologlibs.utils;

import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeFormatUtils
{
	/**
	 * 时间转换
	 *
	 * @param mileSeconds 毫秒数
	 * @return 时间，单位：分钟：秒
	 */
	public static String formatClock(long mileSeconds)
	{
		// 秒
		long seconds = mileSeconds / 1000;
		// 分
		long minutes = (seconds / 60) % 60;
		// Hours are dropped: 3,725,000 ms is 62 minutes, which is 2 after % 60, plus 5 seconds, so
		// the result is 02:05.
		seconds %= 60;
		// 返回
		return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}

	/**
	 * For example, 65,432 ms gives 65 s and tenths 4, so the result is 01:05.4.
	 */
	public static String formatClockTenths(long mileSeconds)
	{
		// 秒
		long seconds = (long) (mileSeconds / 1000f);
		// 小数点后一位
		long tenths = (mileSeconds % 1000) / 100;
		// 分
		long minutes = (seconds / 60) % 60;
		seconds %= 60;
		// 返回
		return String.format(Locale.getDefault(), "%02d:%02d.%01d", minutes, seconds, tenths);
	}

	public static String formatShortClock(long mileSeconds)
	{
		// 秒
		long seconds = mileSeconds / 1000;
		// 分
		long minutes = (seconds / 60) % 60;
		seconds %= 60;
		// 返回
		return String.format(Locale.getDefault(), "%01d:%02d", minutes, seconds);
	}

	private static String formatNumberPart(long number, String pointStr, boolean pre0, boolean force)
	{
		if(force || number > 0)
		{
			if(pre0 && number < 10)
			{
				return "0" + number + pointStr;
			}
			else
			{
				return number + pointStr;
			}
		}
		else
		{
			return "";
		}
	}

	public static String formatDuration(long mileSeconds)
	{
		if(mileSeconds > 0)
		{
			long tenths = (mileSeconds % 1000) / 100;
			long seconds = mileSeconds/1000;

			// For example, 5,300 ms gives 5. plus tenths 3, which is 5.3. And 800 ms gives 0. plus
			// 8, because a non-zero tenth is kept even when the seconds are 0.
			String ss = formatNumberPart(seconds, ".", mileSeconds>60*1000 && seconds >= 10, true);

			ss += formatNumberPart(tenths, "", false, seconds > 0);
			return ss;
		}
		else
		{
			return "";
		}
	}

	public static String formatSeconds(long ms)
	{
		double seconds = ms/1000.0f;

		// Truncates to tenths, so 12,345 ms gives 12.3.
		return (long)seconds + "." + (ms%1000)/100;
	}
}
