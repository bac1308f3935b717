package cn.garmevio.framework;

import android.content.Context;

import app.intent.ClickRouter;

import cn.garmevio.framework2.permission.PermissionHandler;
import cn.garmevio.home.site.HomeLaunchSite;

import java.util.HashMap;

/**
 * The moves pages make without naming a site: back to the page before, asking for permissions,
 * and following an app link.
 */
public class PageNavigator
{
	public static void back(Context context, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.back(context, params, animType);
	}

	public static void goBack(Context context, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.back(context, params, animType);
	}

	/**
	 * A page opens the page that follows it by handing its params back to its site's flow.
	 */
	public static void openPage(Context context, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.back(context, params, animType);
	}

	public static void openPage(Context context, HashMap<String, Object> params, AnimatorHolder animator)
	{
		SiteLauncher.backWithAnimation(context, params, animator);
	}

	public static void requestPermissions(Context context, String[] permissions, PermissionHandler handler)
	{
		SiteLauncher.requestPermissions(context, permissions, handler);
	}

	/**
	 * Follows an app link (such as intercamera://goto?...) through the home site's router.
	 */
	public static void openUri(Context context, String uri)
	{
		ClickRouter.open(context, uri, new HomeLaunchSite.UriRouter());
	}
}
