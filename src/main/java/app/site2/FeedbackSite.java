/*
 * HelpSite variant whose openPage pops up VipSite instead of UpdateSite; HelpSite.open reaches it
 * through openPage.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

public class FeedbackSite extends HelpSite
{
	@Override
	public void openPage(Context context)
	{
		SiteLauncher.popupSite(context, VipSite.class, null, 1);
	}
}
