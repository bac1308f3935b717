/*
 * Base site whose createPage builds an InterestCategoryView given this site. open steps back
 * through SiteLauncher.backSteps, and goBack does nothing.
 */
package app.site2;

import android.content.Context;

import app.login.InterestCategoryView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class BaseAccountSite extends BaseSite
{
	public BaseAccountSite()
	{
		// Each direct BaseSite subclass in this package passes its own distinct number here.
		super(86);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new InterestCategoryView(context, this);
	}

	public void open(Context context, HashMap<String, Object> params)
	{
		// Forwards the caller's params, with backSteps arguments 3 and 1.
		SiteLauncher.backSteps(context, params, 3, 1);
	}

	/**
	 * No-op; NotifySite and LoginPromptSite inherit it, and CacheSite and UpdateSite override it
	 * with an empty body.
	 */
	public void goBack(Context context) {}
}
