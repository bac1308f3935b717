/*
 * BaseNavSite variant opened from AccountSite.openAccount. open leads to ThemeSite and openAlt to
 * ServiceSite, both forwarding params. openHome calls onLogin on the LoginActivity's site when
 * that is the host, and otherwise runs BaseNavSite's closePopup. goBack is inherited.
 */
package app.site2;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

public class LoginRegisterSite extends BaseNavSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openSite(context, ThemeSite.class, param, 8);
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
		}
		else
		{
			super.openHome(context);
		}
	}
}
