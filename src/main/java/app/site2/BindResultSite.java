/*
 * PhoneBindSite variant whose open pops up LoginSite and whose bindSuccess goes back with
 * bind_result true.
 */
package app.site2;

import android.app.Activity;
import android.content.Context;

import app.util.UserSession;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

public class BindResultSite extends PhoneBindSite
{
	@Override
	public void open(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.popupSite(context,LoginSite.class,params,8);
	}

	@Override
	public void unbind(Context context)
	{
		// Logout runs first whatever the host; outside LoginActivity nothing else happens after
		// it, unlike PhoneBindSite.unbind, which also goes back.
		UserSession.logout(context, false, true);
		if(context instanceof LoginActivity)
		{
			((LoginActivity)context).getSite().onBack((Activity)context);
			return;
		}
	}

	@Override
	public void bindSuccess(Context context)
	{
		HashMap<String,Object> params=new HashMap<>();
		params.put("bind_result",true);
		SiteLauncher.back(context,params, 0);
	}
}
