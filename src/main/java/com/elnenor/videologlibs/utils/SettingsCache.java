/*
 * Holds string settings in a process-wide map that is loaded lazily from a file in the app's
 * private files directory and written back only when save is called. Every public method is
 * synchronized on the class and runs init inside it, so the file is loaded by the first call that
 * passes a non-null context. put marks the map dirty, and save writes only when the map is loaded
 * and dirty.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;

import cn.garmevio.tianutils.FileUtils2;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 配置缓存类
 */
public final class SettingsCache
{
	/**
	 * init fills these from cacheFileName on the first read or write; until then reads return
	 * null and writes are dropped.
	 */
	protected static boolean dirty = false;
	protected static HashMap<String, String> cacheMap;
	private static boolean initialized = false;
	protected static String cacheFileName;

	/**
	 * Reads the map that save wrote, once; a missing or unreadable file starts an empty map.
	 */
	private static void init(Context context)
	{
		if (initialized || context == null)
		{
			return;
		}
		cacheFileName = "vlog_settings_cache";
		cacheMap = new HashMap<>();
		byte[] data = FileUtils2.readFile(new File(context.getFilesDir(), cacheFileName).getAbsolutePath());
		try
		{
			// A missing file is read as an empty object; if parsing throws, initialized is still
			// set, so the file is not read again.
			JSONObject obj = new JSONObject(data != null ? new String(data) : "{}");
			for (Iterator<String> keys = obj.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				cacheMap.put(key, obj.getString(key));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		initialized = true;
	}

	public synchronized static int getInt(Context context, String key, int defaultValue)
	{
		String value = getString(context, key);
		// Blank values and values Integer.parseInt rejects, such as 12a, both give defaultValue.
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
		init(context);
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
			if (cacheMap != null && dirty)
			{
				FileUtils2.saveMap(context, cacheFileName, cacheMap);
			}
		}
	}

	public synchronized static void put(Context context, String key, String value)
	{
		init(context);
		if (!initialized || cacheMap == null)
		{
			return;
		}
		if (key != null && value != null)
		{
			cacheMap.put(key, value);
			dirty = true;
		}
	}

}
