/*
 * Extends WebNavSite and points its navigation actions elsewhere: new-user, account and menu
 * actions go to BindResultSite, LoginRegisterSite and ServiceSite. Back and home-lite defer to the
 * LoginActivity's site when that activity is the host.
 */
package app.site2;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

public class AccountSite extends WebNavSite
{
	@Override
	public void openNewUser(Context context, boolean isNew)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The flag travels under the key "isNew" to BindResultSite, where WebNavSite would pop up
		// PhoneBindSite instead.
		params.put("isNew", isNew);
		SiteLauncher.popupSite(context, BindResultSite.class, params, 4);
	}

	@Override
	public void goBack(Context context)
	{
		// Any other host falls through to the end, so back does nothing outside LoginActivity.
		if(context instanceof LoginActivity)
		{
			Activity activity = (Activity)context;

			((LoginActivity)context).getSite().onBack(activity);

			// Set right after onBack: enter animation 0, exit uses the slide-bottom-out resource.
			activity.overridePendingTransition(0, R.anim.animated_slide_bottom_out);
			return;
		}
	}

	@Override
	public void openAccount(Context context)
	{
		SiteLauncher.openSite(context, LoginRegisterSite.class, null, 1);
	}

	@Override
	public void openHomeLite(Context context)
	{
		// As with goBack, hosts other than LoginActivity get no action.
		if(context instanceof LoginActivity)
		{
			((LoginActivity)context).getSite().onBack((Activity) context);
			return;
		}
	}

	@Override
	public void openMenu(Context context)
	{
		SiteLauncher.openSite(context, ServiceSite.class, null, 1);
	}
}
