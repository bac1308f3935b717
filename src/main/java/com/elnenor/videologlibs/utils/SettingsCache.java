package com.elnenor.videologlibs.utils;

import android.content.Context;

import cn.garmevio.tianutils.FileUtils2;

import java.util.HashMap;

/**
 * 配置缓存类
 */
public final class SettingsCache
{
	/**
	 * Until initialized is true and cacheMap is set, reads return null and writes are dropped.
	 */
	protected static boolean dirty = false;
	protected static HashMap<String, String> cacheMap;
	private static boolean initialized = false;
	protected static String cacheFileName;

	/**
	 * Empty, blank or unparsable values give defaultValue. Only the emptiness check trims, so " 5"
	 * also falls back to the default.
	 */
	public synchronized static int getInt(Context context, String key, int defaultValue)
	{
		String value = getString(context, key);
		if (value != null && value.trim().length() > 0)
		{
			try
			{
				return Integer.parseInt(value);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	public synchronized static String getString(Context context, String key)
	{
		if (initialized && cacheMap != null)
		{
			return cacheMap.get(key);
		}
		return null;
	}

	public synchronized static void save(Context context)
	{
		if (initialized)
		{
			// dirty is not cleared here, so every later save after a put rewrites the file.
			if (cacheMap != null && dirty)
			{
				FileUtils2.saveMap(context, cacheFileName, cacheMap);
			}
		}
	}

	public synchronized static void put(Context context, String key, String value)
	{
		if (!initialized || cacheMap == null)
		{
			return;
		}
		// Null keys or values are ignored, so put cannot remove an entry.
		if (key != null && value != null)
		{
			cacheMap.put(key, value);
			dirty = true;
		}
	}

}
