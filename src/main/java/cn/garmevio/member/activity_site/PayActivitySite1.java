/*
 * Binds this entry to PayActivity through BaseActivitySite, and on back hands the given activity
 * to ActivityHelper.finishActivity with code 0 and null data.
 */
package cn.garmevio.member.activity_site;

import android.app.Activity;

import cn.garmevio.framework.ActivityHelper;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.member.PayActivity;

public class PayActivitySite1 extends BaseActivitySite
{
	public static final int REQUEST_CODE = 8;

	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return PayActivity.class;
	}

	public void onBack(Activity activity)
	{
		ActivityHelper.finishActivity(activity, 0, null);
	}
}
