/*
 * BaseNavSite variant opened by LoginSite. open goes to ThemeSite and openAlt to ServiceSite, both
 * forwarding params. Back and home call onBack or onLogin on the LoginActivity's site when that is
 * the host, and otherwise fall back to BaseNavSite.openHome.
 */
package app.site2;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

public class LoginOrBackSite extends BaseNavSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openSite(context, ThemeSite.class, param, 8);
	}

	@Override
	public void goBack(Context context)
	{
		if(context instanceof LoginActivity)
		{
			((LoginActivity)context).getSite().onBack((Activity)context);
			return;
		}
		// Calls super.openHome, not super.goBack, so back outside LoginActivity runs closePopup
		// rather than BaseNavSite's back call.
		super.openHome(context);
	}

	@Override
	public void openAlt(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openSite(context, ServiceSite.class, param, 8);
	}

	@Override
	public void openHome(Context context)
	{
		if(context instanceof LoginActivity)
		{
			((LoginActivity)context).getSite().onLogin((Activity)context);
			return;
		}
		super.openHome(context);
	}
}
