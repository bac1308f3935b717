package cn.garmevio.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.R;

/**
 * What the home site's link router does for the link commands that need no page of their own.
 */
public class HomeActions
{
	/**
	 * Opens an installed app by its package name; one without a launcher entry is left alone.
	 */
	public static void openApp(Context context, String packageName)
	{
		if(context == null || packageName == null)
		{
			return;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if(intent != null)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void showTip(Context context)
	{
		Toast.makeText(context, R.string.home_link_tip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Skips what is shown and goes straight to the home page, alone on the stack.
	 */
	public static void skip(Context context)
	{
		SiteLauncher.openSite(context, true, HomeLaunchSite.class, null, 0);
	}

	public static void finish(Context context)
	{
		if(context instanceof Activity)
		{
			((Activity)context).finish();
		}
	}

	/**
	 * Builds the activity again, so its start runs once more.
	 */
	public static void retry(Context context)
	{
		if(context instanceof Activity)
		{
			((Activity)context).recreate();
		}
	}
}
