/*
 * Keeps a bounded in-memory list of statistics events and mirrors each one to the debug log. Every
 * public call funnels into record, which copies the given properties and stamps in the signed-in
 * user id and the current time. The resource-id variants first resolve a string name, and onLogin
 * and onLogout set the user id that later events carry.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of the statistics helpers: every click, page and login event is recorded locally (kept in
 * memory and written to the log) with the time it happened; nothing is sent out of the app.
 */
public class BeautyStat
{
	private static final String TAG = "BeautyStat";
	/**
	 * Past this many events the oldest is dropped: with 500 kept, the 501st record removes entry 0
	 * first.
	 */
	private static final int MAX_EVENTS = 500;

	private static final List<String[]> sEvents = new ArrayList<>();
	private static String sUserId;

	private static synchronized void record(String type, String name, JSONObject properties)
	{
		if(name == null)
		{
			// A null name drops the event, so a missing string resource or a logout with no user
			// leaves no entry.
			return;
		}
		JSONObject props = new JSONObject();
		try
		{
			if(properties != null)
			{
				// Parsed from its text so later changes to the caller's object do not reach the
				// stored event; a caller's own "userid" key is overwritten below.
				props = new JSONObject(properties.toString());
			}
			if(sUserId != null)
			{
				props.put("userid", sUserId);
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		if(sEvents.size() >= MAX_EVENTS)
		{
			sEvents.remove(0);
		}
		// Each entry holds the type, the name, the properties as JSON text and the time in epoch
		// milliseconds.
		sEvents.add(new String[]{type, name, props.toString(), String.valueOf(System.currentTimeMillis())});
		Log.d(TAG, type + " " + name + " " + props);
	}

	private static String getString(Context context, int id)
	{
		if(context == null)
		{
			return null;
		}
		try
		{
			return context.getResources().getString(id);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static void onClick(String eventId)
	{
		record("click", eventId, null);
	}

	public static void onClick(String eventId, JSONObject properties)
	{
		record("click", eventId, properties);
	}

	public static void onPageStart(String pageId)
	{
		record("page_start", pageId, null);
	}

	public static void onPageEnd(String pageId)
	{
		record("page_end", pageId, null);
	}

	public static void onPageResume(Context context, int pageId)
	{
		onPageStart(getString(context, pageId));
	}

	public static void onClickEvent(Context context, int eventId)
	{
		onClick(getString(context, eventId));
	}

	public static void track(Context context, int eventId)
	{
		onClick(getString(context, eventId));
	}

	public static void trackEvent(Context context, int eventId)
	{
		onClick(getString(context, eventId));
	}

	public static void trackEvent(Context context, int eventId, String key, String value)
	{
		try
		{
			JSONObject properties = new JSONObject();
			properties.put(key, value);
			onClick(getString(context, eventId), properties);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static synchronized void onLogin(String uid)
	{
		sUserId = uid;
		record("login", uid, null);
	}

	public static synchronized void onLogout()
	{
		record("logout", sUserId, null);
		sUserId = null;
	}
}
