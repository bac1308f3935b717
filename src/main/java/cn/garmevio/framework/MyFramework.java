package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * The SITE_ calls of the older sites. Each is the SiteLauncher move of the same meaning, with the
 * same animation types.
 */
public class MyFramework
{
	public static void SITE_Open(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.open(context, siteClass, params, animType);
	}

	/**
	 * With newLine every level is closed first.
	 */
	public static void SITE_Open(Context context, boolean newLine, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.openSite(context, newLine, siteClass, params, animType);
	}

	public static void SITE_Popup(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.popup(context, siteClass, params, animType);
	}

	public static void SITE_Back(Context context, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.back(context, params, animType);
	}

	public static void SITE_Back(Context context, HashMap<String, Object> params, AnimatorHolder animator)
	{
		SiteLauncher.backWithAnimation(context, params, animator);
	}

	public static void SITE_BackTo(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.backTo(context, siteClass, params, animType);
	}

	public static void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backClass, Class<? extends BaseSite> openClass, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.backAndOpenSite(context, backClass, openClass, params, animType);
	}

	public static void SITE_ClosePopup(Context context, HashMap<String, Object> params, int animType)
	{
		SiteLauncher.closePopup(context, params, animType);
	}

	/**
	 * Closes count popup levels.
	 */
	public static void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int count, int animType)
	{
		SiteLauncher.backSteps(context, params, count, animType);
	}

	public static void SITE_Finish(Context context, int resultCode, Intent data)
	{
		SiteLauncher.finishWithResult(context, resultCode, data);
	}

	/**
	 * Copies the params a site was called with into the params it hands on, keeping those already
	 * set.
	 */
	public static void CopyExternalCallParams(HashMap<String, Object> inParams, HashMap<String, Object> outParams)
	{
		SiteLauncher.mergeParams(inParams, outParams);
	}
}
