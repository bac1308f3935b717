package cn.garmevio.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;

/**
 * Sends the event counts Statistics has kept (its "statistics" preferences) as one report each,
 * then clears them. The owner is the page that asked for the sending.
 */
public class StatisticsSender
{
	private final Context mContext;
	private final Object mOwner;

	public StatisticsSender(Context context, Object owner)
	{
		mContext = context;
		mOwner = owner;
	}

	/** @return true when at least one count was sent */
	public boolean send()
	{
		if(mContext == null)
		{
			return false;
		}
		SharedPreferences sp = mContext.getSharedPreferences("statistics", Context.MODE_PRIVATE);
		boolean sent = false;
		HashMap<String, Integer> sentCounts = new HashMap<>();
		for(Map.Entry<String, ?> entry : sp.getAll().entrySet())
		{
			if(!(entry.getValue() instanceof Integer))
			{
				continue;
			}
			HashMap<String, String> map = new HashMap<>();
			map.put("count", String.valueOf(entry.getValue()));
			Analytics.onEvent(mContext, entry.getKey(), map);
			sentCounts.put(entry.getKey(), (Integer) entry.getValue());
			sent = true;
		}
		if(sent)
		{
			SharedPreferences.Editor editor = sp.edit();
			for(Map.Entry<String, Integer> done : sentCounts.entrySet())
			{
				int left = sp.getInt(done.getKey(), 0) - done.getValue();
				if(left > 0)
				{
					editor.putInt(done.getKey(), left);
				}
				else
				{
					editor.remove(done.getKey());
				}
			}
			editor.apply();
		}
		return sent;
	}
}
