/*
 * Static facade over one SharedPreferences-backed instance that stores every setting as a string
 * under key.toString(). The typed readers getInt, getBoolean and getString all go through getRaw,
 * which yields null for a null key or a missing entry, and fall back to a default. The flag
 * helpers store "1", so isFirstTime stays true until markShown, markDone, setTag or setFlag writes
 * the key, and removeTip makes it true again. setPrefsName must be called before the first access,
 * because the preferences file is opened once and cached.
 */
package cn.garmevio.system;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

public class SettingsStorage extends AbsPropertyStorage
{
	private SettingsStorage()
	{
	}

	public static synchronized int getInt(Context context, Object key, int defaultValue)
	{
		String s = getRaw(context, key);
		if(s != null)
		{
			if(s.trim().length() > 0)
			{
				try
				{
					// A stored "12" gives 12; a blank value, or one like "abc" that fails parsing,
					// keeps defaultValue.
					defaultValue = Integer.parseInt(s);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	public static SettingsStorage getInstance()
	{
		if (instance == null)
			instance = new SettingsStorage();
		return instance;
	}

	public static synchronized String getString(Context context, Object key, String defaultValue)
	{
		String s = SettingsStorage.getRaw(context, key);
		if(s != null)
		{
			return s;
		}
		return defaultValue;
	}

	@Override
	protected SharedPreferences getPreferences(Context context) {
		// Opened lazily once; a later setPrefsName call does not switch files.
		if (prefs == null)
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs;
	}

	public static void setPrefsName(String name) {
		prefsName = name;
	}

	public static synchronized boolean isAbsent(Context context, Object key) {
		return getRaw(context, key) == null;
	}

	public static synchronized String getRaw(Context context, Object key)
	{
		String s = null;
		if (key != null)
		{
			s = getInstance().getString(context, key.toString(), null);
		}
		return s;
	}

	public static synchronized void putString(Context context, Object key, String value)
	{
		// A null key or value writes nothing, so to clear a key use remove instead.
		if (key != null && value != null)
		{
			getInstance().putString(context, key.toString(), value);
		}
	}

	public static synchronized void clearAll(Context context)
	{
		getInstance().commitAll(context);
	}

	public static synchronized void remove(Context context, Object key)
	{
		if (key != null)
		{
			getInstance().removeString(context, key.toString());
		}
	}

	public static synchronized void setFlag(Context context, Object key) {
		putString(context, key, "1");
	}

	/**
	 * A flag reads true when its value is "1" or "true".
	 */
	public static synchronized boolean getBoolean(Context context, Object key)
	{
		String s = getRaw(context, key);
		// A missing key gives false; "TRUE" reads true, while "0" or "yes" read false.
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static synchronized String getTagValue(Context context, Object key, String defaultValue)
	{
		return getString(context, key, defaultValue);
	}

	/** true until the key is marked shown or done */
	public static synchronized boolean isFirstTime(Context context, Object key)
	{
		return isAbsent(context, key);
	}

	public static synchronized void markShown(Context context, Object key)
	{
		setFlag(context, key);
	}

	public static synchronized void markDone(Context context, Object key)
	{
		setFlag(context, key);
	}

	public static synchronized void setTag(Context context, Object key)
	{
		setFlag(context, key);
	}

	public static synchronized void removeTip(Context context, Object key)
	{
		remove(context, key);
	}

	private SharedPreferences prefs;
	private static SettingsStorage instance;
	private static String prefsName;
}
