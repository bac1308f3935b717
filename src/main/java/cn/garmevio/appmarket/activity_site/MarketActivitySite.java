/*
 * Names MarketActivity as the activity this site opens, and handles going back by finishing the
 * given activity through SiteLauncher with 0 and no data.
 */
package cn.garmevio.appmarket.activity_site;

import android.app.Activity;

import cn.garmevio.appmarket.MarketActivity;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;

public class MarketActivitySite extends BaseActivitySite
{
	public static final int REQUEST_CODE = 3;

	public void onBack(Activity context) {
		SiteLauncher.finishActivity(context, 0, null);
	}

	@Override
	public Class<? extends Activity>getActivityClass() {
		return MarketActivity.class;
	}
}
