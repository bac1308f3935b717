/*
 * PhoneBindSite variant popped up by WelcomeSite.openNewUser. open pops up FirstLaunchSite, and
 * unbind and bindSuccess lead to HomeLaunchSite through openOrBackToSite.
 */
package app.site2;

import android.content.Context;

import app.util.UserSession;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.setting.SettingManager;

import java.util.HashMap;

public class CameraSite extends PhoneBindSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.popupSite(context, FirstLaunchSite.class, param, 8);
	}

	@Override
	public void unbind(Context context)
	{
		UserSession.logout(context, true, true);
		// Only a PocoCamera host navigates home after logout; other hosts stay where they are.
		if(context instanceof PocoCamera)
		{
			SiteLauncher.openOrBackToSite(context, true, HomeLaunchSite.class, null, 0);
		}
	}

	@Override
	public void bindSuccess(Context context)
	{
		// The refresh result only gates the log line; navigation home happens either way.
		boolean b = UserSession.refreshToken(context, null);
		if(b)
		{
			System.out.println("userID" + SettingManager.getInstance(context).getUserId(false));
		}
		SiteLauncher.openOrBackToSite(context, true, HomeLaunchSite.class, null, 0);
	}
}
