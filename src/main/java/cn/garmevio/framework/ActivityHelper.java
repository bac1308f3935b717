package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;

public class ActivityHelper
{
	/**
	 * Finishes the activity with the result, as SiteLauncher.finishWithResult.
	 */
	public static void finishActivity(Context context, int resultCode, Intent data)
	{
		SiteLauncher.finishWithResult(context, resultCode, data);
	}
}
