/*
 * Names WebActivity as the activity this site launches and exposes request code 3. On back it
 * calls SiteLauncher.back with the activity, 0 and null.
 */
package cn.garmevio.webview.activity_site;

import android.app.Activity;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.webview.WebActivity;

public class WebActivitySite extends BaseActivitySite
{
	public static final int REQUEST_CODE = 3;

	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return WebActivity.class;
	}

	public void onBack(Activity activity)
	{
		SiteLauncher.back(activity, 0, null);
	}
}
