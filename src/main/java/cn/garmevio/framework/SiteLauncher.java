package cn.garmevio.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.framework2.permission.PermissionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry to the site framework for sites and pages. Each call finds the framework activity
 * behind the context and hands the move to it; a context that is not one does nothing. The int
 * argument of a move is the animation type of PageStack (0 none, 1 left, 2 down, 4 up, 8 fade,
 * 16 right).
 */
public class SiteLauncher
{
	/**
	 * The framework activity that the context is or wraps, or null.
	 */
	public static BaseFrameworkActivity<?> getHost(Context context)
	{
		while(context != null)
		{
			if(context instanceof BaseFrameworkActivity)
			{
				return (BaseFrameworkActivity<?>)context;
			}
			if(!(context instanceof ContextWrapper))
			{
				break;
			}
			Context base = ((ContextWrapper)context).getBaseContext();
			if(base == context)
			{
				break;
			}
			context = base;
		}
		return null;
	}

	//region open: replaces the current page by a new site on the same level

	public static void open(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.open(context, siteClass, params, animType);
		}
	}

	public static void openSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		open(context, siteClass, params, animType);
	}

	public static void siteOpen(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		open(context, siteClass, params, animType);
	}

	public static void launchSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		open(context, siteClass, params, animType);
	}

	public static void startSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		open(context, siteClass, params, animType);
	}

	/**
	 * With clearTop every level is closed first and the site is left alone on level 0.
	 */
	public static void openSite(Context context, boolean clearTop, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.open(context, clearTop, siteClass, params, animType);
		}
	}

	public static void openOrBackToSite(Context context, boolean clearTop, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		openSite(context, clearTop, siteClass, params, animType);
	}

	public static void openWithFlag(Context context, boolean clearTop, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		openSite(context, clearTop, siteClass, params, animType);
	}

	public static void openSiteWithAnimator(Context context, boolean clearTop, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.open(context, clearTop, siteClass, params, animator);
		}
	}

	//endregion

	//region popup: a new level above the current page, which stays below it

	public static void popup(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.popup(context, siteClass, params, animType);
		}
	}

	public static void popupSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		popup(context, siteClass, params, animType);
	}

	public static void openOverlay(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		popup(context, siteClass, params, animType);
	}

	/**
	 * The popup's page hands its result to the page below through onPageResult when it closes.
	 */
	public static void openForResult(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		popup(context, siteClass, params, animType);
	}

	public static void openSiteForResult(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		popup(context, siteClass, params, animType);
	}

	public static void closePopup(Context context, HashMap<String, Object> params, int animType)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.closePopup(context, params, animType);
		}
	}

	/**
	 * Closes count popup levels at once.
	 */
	public static void backSteps(Context context, HashMap<String, Object> params, int count, int animType)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.closePopupAndBack(context, params, count, animType);
		}
	}

	//endregion

	//region back: one step back, or back to a given site

	/**
	 * Goes back one site; on the last site of the activity the activity finishes instead.
	 */
	public static void back(Context context, HashMap<String, Object> params, int animType)
	{
		backTo(context, null, params, animType);
	}

	public static void siteBack(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void onBack(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void goBack(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void switchSite(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void openNext(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void openPreview(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void launch(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void siteForward(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void startForResult(Context context, HashMap<String, Object> params, int animType)
	{
		back(context, params, animType);
	}

	public static void backWithAnimation(Context context, HashMap<String, Object> params, AnimatorHolder animator)
	{
		backToAnimated(context, null, params, animator);
	}

	public static void backAnimated(Context context, HashMap<String, Object> params, AnimatorHolder animator)
	{
		backWithAnimation(context, params, animator);
	}

	public static void backWithAnimator(Context context, HashMap<String, Object> params, AnimatorHolder animator)
	{
		backWithAnimation(context, params, animator);
	}

	public static void goBack(Context context, HashMap<String, Object> params, AnimatorHolder animator)
	{
		backWithAnimation(context, params, animator);
	}

	public static void switchWithAnimator(Context context, HashMap<String, Object> params, AnimatorHolder animator)
	{
		backWithAnimation(context, params, animator);
	}

	public static void startWithAnimator(Context context, HashMap<String, Object> params, AnimatorHolder animator)
	{
		backWithAnimation(context, params, animator);
	}

	/**
	 * A null site class means one step back.
	 */
	public static void backTo(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.backTo(context, siteClass, params, animType);
		}
	}

	public static void backToSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animType)
	{
		backTo(context, siteClass, params, animType);
	}

	public static void backToAnimated(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.backTo(context, siteClass, params, animator);
		}
	}

	/**
	 * Goes back to backClass (one step back when null) and opens openClass above it.
	 */
	public static void backAndOpenSite(Context context, Class<? extends BaseSite> backClass, Class<? extends BaseSite> openClass, HashMap<String, Object> params, int animType)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.backAndOpen(context, backClass, openClass, params, animType);
		}
	}

	public static void openWithFlag(Context context, Class<? extends BaseSite> backClass, Class<? extends BaseSite> openClass, HashMap<String, Object> params, int animType)
	{
		backAndOpenSite(context, backClass, openClass, params, animType);
	}

	//endregion

	//region finish: closes the activity with a result

	/**
	 * A framework activity finishes once through finishWithResult, which also quits its stack;
	 * any other activity gets the result and finishes.
	 */
	public static void finishWithResult(Context context, int resultCode, Intent data)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.finishWithResult(context, resultCode, data);
		}
		else if(context instanceof Activity)
		{
			((Activity)context).setResult(resultCode, data);
			((Activity)context).finish();
		}
	}

	public static void back(Context context, int resultCode, Intent data)
	{
		finishWithResult(context, resultCode, data);
	}

	public static void closeActivity(Context context, int resultCode, Intent data)
	{
		finishWithResult(context, resultCode, data);
	}

	public static void finishActivity(Context context, int resultCode, Intent data)
	{
		finishWithResult(context, resultCode, data);
	}

	public static void backWithResult(Context context, int resultCode, Intent data)
	{
		finishWithResult(context, resultCode, data);
	}

	public static void backWithCode(Context context, int resultCode, Intent data)
	{
		finishWithResult(context, resultCode, data);
	}

	public static void jumpTo(Context context, int resultCode, Intent data)
	{
		finishWithResult(context, resultCode, data);
	}

	//endregion

	/**
	 * Asks the framework activity for the permissions; the handler gets the result.
	 */
	public static void requestPermissions(Context context, String[] permissions, PermissionHandler handler)
	{
		BaseFrameworkActivity<?> host = getHost(context);
		if(host != null)
		{
			host.requestPermissions(permissions, handler);
		}
	}

	/**
	 * Copies the entries of a site's params into the outgoing params, keeping those the outgoing
	 * map already has.
	 */
	public static void mergeParams(HashMap<String, Object> from, HashMap<String, Object> to)
	{
		if(from != null && to != null)
		{
			for(Map.Entry<String, Object> entry : from.entrySet())
			{
				if(!to.containsKey(entry.getKey()))
				{
					to.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}
}
