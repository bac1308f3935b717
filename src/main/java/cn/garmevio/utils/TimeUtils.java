/*
 * Formats a millisecond time by how close it is to now, using the default calendar, time zone and
 * locale. format is only another name for formatTime.
 */
package cn.garmevio.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the chat messages: the time of day for today, the date and time before.
 */
public class TimeUtils
{
	public static String formatTime(long millis)
	{
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		String pattern;
		// Same year and day of year means today, which prints only hours and minutes. Another day
		// of the same year adds month and day. Any other year, past or future, adds the year too.
		if(then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
		{
			pattern = "HH:mm";
		}
		else if(then.get(Calendar.YEAR) == now.get(Calendar.YEAR))
		{
			pattern = "MM-dd HH:mm";
		}
		else
		{
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String format(long millis)
	{
		return formatTime(millis);
	}
}
