/*
 * Reads a page's argument map. getValue hands back the stored object under the caller's type, and
 * the getString, getBoolean and getInt overloads check the value's runtime type first and fall
 * back to a default.
 */
package cn.garmevio.mvp;

import java.util.Map;

/**
 * Typed reads of a page's argument map; a missing map, key or value of another type gives the
 * default.
 */
public class MvpUtils
{
	@SuppressWarnings("unchecked")
	public static <V> V getValue(Map<String, Object> args, String key)
	{
		if(args == null)
		{
			return null;
		}
		try
		{
			return (V)args.get(key);
		}
		catch(ClassCastException e)
		{
			return null;
		}
	}

	public static String getString(Map<String, Object> args, String key)
	{
		return getString(args, key, null);
	}

	public static String getString(Map<String, Object> args, String key, String defaultVal)
	{
		Object v = args != null ? args.get(key) : null;
		return v instanceof String ? (String)v : defaultVal;
	}

	public static boolean getBoolean(Map<String, Object> args, String key, boolean defaultVal)
	{
		Object v = args != null ? args.get(key) : null;
		return v instanceof Boolean ? (Boolean)v : defaultVal;
	}

	public static int getInt(Map<String, Object> args, String key, int defaultVal)
	{
		Object v = args != null ? args.get(key) : null;
		// Any Number counts and is cut by intValue, so a Double of 2.9 gives 2.
		return v instanceof Number ? ((Number)v).intValue() : defaultVal;
	}
}
