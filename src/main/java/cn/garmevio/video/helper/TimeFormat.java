/*
 * Static helpers that turn a month index or a millisecond count into display text. Month names
 * take a zero-based index, so 0 is January and 11 is December, and any other number falls back to
 * January or Jan. The clock formats show minutes and seconds only.
 */
package cn.garmevio.video.helper;

import java.util.Locale;

public class TimeFormat
{
	public static String monthFullName(int month)
	{
		String ret = "January";
		switch(month)
		{
			case 0:
			{
				ret = "January";
			}
			break;

			case 1:
			{
				ret = "February";
			}
			break;

			case 2:
			{
				ret = "March";
			}
			break;

			case 3:
			{
				ret = "April";
			}
			break;

			case 4:
			{
				ret = "May";
			}
			break;

			case 5:
			{
				ret = "June";
			}
			break;

			case 6:
			{
				ret = "July";
			}
			break;

			case 7:
			{
				ret = "August";
			}
			break;

			case 8:
			{
				ret = "September";
			}
			break;

			case 9:
			{
				ret = "October";
			}
			break;

			case 10:
			{
				ret = "November";
			}
			break;

			case 11:
			{
				ret = "December";
			}
			break;
		}

		return ret;
	}

	public static String monthShortName(int month)
	{
		String ret = "Jan";
		switch(month)
		{
			case 0:
			{
				ret = "Jan";
			}
			break;

			case 1:
			{
				ret = "Feb";
			}
			break;

			case 2:
			{
				ret = "Mar";
			}
			break;

			case 3:
			{
				ret = "Apr";
			}
			break;

			case 4:
			{
				ret = "May";
			}
			break;

			case 5:
			{
				ret = "Jun";
			}
			break;

			case 6:
			{
				ret = "Jul";
			}
			break;

			case 7:
			{
				ret = "Aug";
			}
			break;

			case 8:
			{
				ret = "Sep";
			}
			break;

			case 9:
			{
				ret = "Oct";
			}
			break;

			case 10:
			{
				ret = "Nov";
			}
			break;

			case 11:
			{
				ret = "Dec";
			}
			break;
		}

		return ret;
	}

	public static String formatClock(long time)
	{
		String ret;

		// Hours are dropped because minutes wrap at 60: 3,725,000 ms is 3725 s and 62 min, which
		// wraps to 2, giving "02:05".
		long sec = time / 1000;
		long min = sec / 60 % 60;
		sec = sec % 60;
		ret = String.format(Locale.getDefault(), "%02d:%02d", min, sec);

		return ret;
	}

	/**
	 * Rounds to the nearest whole second and does not wrap minutes. For 59,600 ms, m is 0 and s
	 * rounds to 60, which carries into m to give "01:00".
	 */
	public static String formatClockRounded(long time)
	{
		float sec = time / 1000.0f;
		float min = sec / 60.0f;
		int m = (int) (min);
		sec = (min - m) * 60;
		int s = (int) (sec + 0.5f);
		if(s == 60)
		{
			++m;
			s = 0;
		}

		// Zero-pads only values 0 to 9; larger or negative values are printed as they are.
		String m3 = m < 10 && m >= 0 ? String.valueOf(0).concat(String.valueOf(m)) : String.valueOf(m);
		String s3 = s < 10 && s >= 0 ? String.valueOf(0).concat(String.valueOf(s)) : String.valueOf(s);
		return m3.concat(":").concat(s3);
	}

	public static String formatProgress(long position, long duration, boolean segment)
	{
		String ret;

		// The digit after the point is tenths of a second: 65,432 ms gives 1 min, 5 s and 4,
		// printed "01:05.4".
		long sec1 = position / 1000;
		long min1 = sec1 / 60 % 60;
		sec1 = sec1 % 60;
		long fz1 = position % 1000 / 100;

		long sec2 = duration / 1000;
		long min2 = sec2 / 60 % 60;
		sec2 = sec2 % 60;
		long fz2 = duration % 1000 / 100;

		// segment picks " - " between the two times instead of " / ".
		if(segment)
		{
			ret = String.format(Locale.getDefault(), "%02d:%02d.%1d - %02d:%02d.%1d", min1, sec1, fz1, min2, sec2, fz2);
		}
		else
		{
			ret = String.format(Locale.getDefault(), "%02d:%02d.%1d / %02d:%02d.%1d", min1, sec1, fz1, min2, sec2, fz2);
		}

		return ret;
	}
}
