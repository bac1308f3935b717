/*
 * Base site whose createPage builds an InterestCategoryPage given this site. open pops up
 * BaseAccountSite with null params, and goBack is a no-op. AboutSite, HelpSite, PrivacySite and
 * ServiceSite extend it, each replacing open.
 */
package app.site2;

import android.content.Context;

import app.login.InterestCategoryPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MenuSite extends BaseSite
{
	public MenuSite()
	{
		super(68);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new InterestCategoryPage(context, this);
	}

	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.popupSite(context, BaseAccountSite.class, null, 1);
	}

	public void goBack(Context context) {}
}
