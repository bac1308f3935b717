package cn.garmevio.framework2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Site of a whole activity. The activity class comes from getActivityClass; the site class rides
 * in the intent, and BaseFrameworkActivity.initSite builds the site from it.
 */
public abstract class BaseActivitySite
{
	public static final String KEY_SITE_CLASS = "framework2.site.class";

	public abstract Class<? extends Activity> getActivityClass();

	/**
	 * Points the intent at the site's activity and stores the site class for initSite. A site
	 * class that cannot be made leaves the intent unchanged.
	 */
	public static void setClass(Intent intent, Context context, Class<? extends BaseActivitySite> siteClass)
	{
		try
		{
			BaseActivitySite site = siteClass.newInstance();
			intent.setClass(context, site.getActivityClass());
			intent.putExtra(KEY_SITE_CLASS, siteClass);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
