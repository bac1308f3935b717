package cn.garmevio.home;

import android.content.Context;

import cn.garmevio.framework.BaseSite;

/**
 * The page of HomeLaunchSite: the community home page with its tabs and right-hand drawer.
 */
public class HomeLaunchPage extends CommunityHomePage
{
	public HomeLaunchPage(Context context, BaseSite site)
	{
		super(context, site);
	}
}
