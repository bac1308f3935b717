/*
 * Base site whose createPage builds a BindConflictView given this site. open calls backAndOpenSite
 * with a null first site and BaseNavSite, forwarding the params, and goBack calls back.
 * FirstLaunchSite, LoginSite, MainSite and SettingSite extend it and change only open.
 */
package app.site2;

import android.content.Context;

import app.login.BindConflictView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class CoreSite extends BaseSite
{
	public CoreSite()
	{
		super(67);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new BindConflictView(context, this);
	}

	public void open(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.backAndOpenSite(context, null, BaseNavSite.class, params, 8);
	}

	public void goBack(Context context)
	{
		SiteLauncher.back(context, null, 8);
	}
}
