package cn.garmevio.tianutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data. (Minimal version written by part community-ui for
 * CommonUtils; part core owns this class and adds the rest of its members.)
 */
public class MetaDataUtils
{
	/**
	 * The &lt;meta-data&gt; of the app's &lt;application&gt;, or null when there is none or it can't be read.
	 */
	public static Bundle getMetaData(Context context)
	{
		if(context == null)
		{
			return null;
		}
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
