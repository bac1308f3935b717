package cn.garmevio.system;

import android.content.Context;

/**
 * The tags (done-once marks and small values) the photo pages keep in the settings.
 */
public class TagMgr
{
	/** true once the tag is set */
	public static boolean CheckTag(Context context, String tag)
	{
		return !SettingsStorage.isAbsent(context, tag);
	}

	public static void SetTag(Context context, String tag)
	{
		SettingsStorage.setFlag(context, tag);
	}

	public static void SetTagValue(Context context, String tag, String value)
	{
		SettingsStorage.putString(context, (Object) tag, value);
	}

	public static String GetTagValue(Context context, String tag)
	{
		return SettingsStorage.getString(context, (Object) tag, null);
	}
}
