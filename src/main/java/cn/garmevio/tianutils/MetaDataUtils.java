package cn.garmevio.tianutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils
{
	/**
	 * The application's manifest meta-data, or null when the package can't be read.
	 */
	public static Bundle getMetaData(Context context)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
