/*
 * Keeps one-time flags and small string values in the app's settings through SettingsStorage, and
 * many methods here are other names for the same few operations. A flag counts as set only when
 * its stored value is exactly "1", so marking writes "1" and clearing removes the key. The value
 * methods read and write the same keys as plain strings, so a key written with a value other than
 * "1" reads as an unset flag.
 */
package cn.garmevio.system;

import android.content.Context;

/**
 * The one-time flags and small values the pages keep in the app's settings (tips shown, first
 * save, play counts, ...). A flag is set when its value is "1".
 */
public class EventStatHelper
{
	private static final String ON = "1";

	// ---------------------------------------------------------------- flags

	public static boolean getFlag(Context context, Object key)
	{
		// A missing key falls back to null, and null never equals "1", so a flag that was never
		// marked reads false.
		return ON.equals(SettingsStorage.getString(context, key, null));
	}

	public static boolean check(Context context, Object key)
	{
		return getFlag(context, key);
	}

	public static boolean hasTag(Context context, Object key)
	{
		return getFlag(context, key);
	}

	public static boolean getBoolean(Context context, Object key)
	{
		return getFlag(context, key);
	}

	public static void mark(Context context, Object key)
	{
		SettingsStorage.putString(context, key, ON);
	}

	public static void update(Context context, Object key)
	{
		mark(context, key);
	}

	public static void onEvent(Context context, Object key)
	{
		mark(context, key);
	}

	public static void recordEvent(Context context, Object key)
	{
		mark(context, key);
	}

	public static void clearFlag(Context context, Object key)
	{
		// The key is removed rather than set to another value, so getFlag sees the same null
		// default as for a key that was never marked.
		SettingsStorage.remove(context, key);
	}

	public static void clearTag(Context context, Object key)
	{
		clearFlag(context, key);
	}

	// ---------------------------------------------------------------- values

	public static String getString(Context context, Object key, String defaultValue)
	{
		return SettingsStorage.getString(context, key, defaultValue);
	}

	public static String getValue(Context context, Object key, String defaultValue)
	{
		return getString(context, key, defaultValue);
	}

	public static String getValue(Context context, Object key)
	{
		// With no default given, a missing key yields null.
		return getString(context, key, null);
	}

	public static String getTagValue(Context context, Object key, String defaultValue)
	{
		return getString(context, key, defaultValue);
	}

	public static void putString(Context context, Object key, String value)
	{
		SettingsStorage.putString(context, key, value);
	}

	public static void setValue(Context context, Object key, String value)
	{
		putString(context, key, value);
	}

	public static void report(Context context, Object key, String value)
	{
		putString(context, key, value);
	}
}
