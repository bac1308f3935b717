package cn.garmevio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

/**
 * The app's own links.
 */
public class MyNetCore
{
	/**
	 * The link opened in the app's web page: it carries the app's version ("ver"), so the page can
	 * answer the version that asks. A link without a scheme is given back as it is.
	 */
	public static String GetPocoUrl(Context context, String url)
	{
		if(url == null || Uri.parse(url).getScheme() == null)
		{
			return url;
		}
		String ver = "";
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ver = info.versionName != null ? info.versionName : "";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return Uri.parse(url).buildUpon().appendQueryParameter("ver", ver).build().toString();
	}
}
