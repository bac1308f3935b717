/*
 * Base site whose createPage builds a MobileLoginView given this site. Its public methods are
 * navigation actions that subclasses such as LoginOrBackSite, ReviewSite and SettingNavSite
 * override to point elsewhere. open moves to ProfileSite with the caller's params, goBack calls
 * back, openAlt pops up HelpSite, and openHome calls closePopup.
 */
package app.site2;

import android.content.Context;

import app.userinfo.site.ExtendedAreaSite;
import app.login.MobileLoginView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class BaseNavSite extends BaseSite
{
	public BaseNavSite()
	{
		super(66);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new MobileLoginView(context, this);
	}

	public void open(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.openSite(context,ProfileSite.class,params, 8);
	}

	public void goBack(Context context)
	{
		SiteLauncher.back(context, null, 1);
	}

	public void openAlt(Context context, HashMap<String, Object> param)
	{
		// The param argument is ignored; HelpSite always gets null params here.
		SiteLauncher.popupSite(context, HelpSite.class, null, 8);
	}

	public void openWhiteTheme(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		// The only entry is whiteTheme set to true, which ExtendedAreaSite receives through
		// popupSite.
		params.put("whiteTheme", true);
		SiteLauncher.popupSite(context, ExtendedAreaSite.class, params, 0);
	}

	public void openHome(Context context)
	{
		SiteLauncher.closePopup(context, null, 0);
	}
}
