package cn.garmevio.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

/**
 * Counts the app's statistics events. An event is given by the id of its integer resource
 * (R.integer.*, whose value is the event id) or by the event id as text; each event's count is
 * kept in the "statistics" preferences until it is sent.
 */
public class Statistics
{
	private static final String TAG = "Statistics";
	private static final String PREFS = "statistics";
	private static Context sContext;

	public static void init(Context context)
	{
		if(context != null)
		{
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/** the event id behind an integer resource; a number that is no resource is the id itself */
	static String eventId(Context context, int resId)
	{
		if(context != null)
		{
			try
			{
				return String.valueOf(context.getResources().getInteger(resId));
			}
			catch(Resources.NotFoundException e)
			{
				// not a resource
			}
		}
		return String.valueOf(resId);
	}

	/** how often the event was counted and not yet sent */
	public static int getCount(Context context, String eventId)
	{
		Context c = context != null ? context : sContext;
		if(c == null || eventId == null)
		{
			return 0;
		}
		return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(eventId, 0);
	}

	private static synchronized void count(Context context, String eventId)
	{
		if(context != null)
		{
			init(context);
		}
		if(TextUtils.isEmpty(eventId) || sContext == null)
		{
			return;
		}
		SharedPreferences sp = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sp.edit().putInt(eventId, sp.getInt(eventId, 0) + 1).apply();
		Log.d(TAG, "event " + eventId);
	}

	public static void track(Context context, int resId)
	{
		count(context, eventId(context, resId));
	}

	public static void onEvent(Context context, int resId)
	{
		track(context, resId);
	}

	public static void onEventById(Context context, int resId)
	{
		track(context, resId);
	}

	public static void onClickById(Context context, int resId)
	{
		track(context, resId);
	}

	public static void trackEvent(Context context, int resId)
	{
		track(context, resId);
	}

	public static void recordEvent(Context context, int resId)
	{
		track(context, resId);
	}

	public static void record(Context context, int resId)
	{
		track(context, resId);
	}

	public static void logEvent(Context context, int resId)
	{
		track(context, resId);
	}

	public static void count(Context context, int resId)
	{
		track(context, resId);
	}

	public static void trackEvent(String eventId)
	{
		count(null, eventId);
	}

	public static void record(String eventId)
	{
		count(null, eventId);
	}
}
