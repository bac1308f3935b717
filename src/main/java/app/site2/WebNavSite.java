/*
 * Base site whose createPage builds a LoginWelcomeView given this site. CommunitySite, DarkSite
 * and the other empty subclasses inherit its actions as they are. openUrl pops up DefaultWebSite
 * with the URL, and openNewUser pops up PhoneBindSite with isNew. The account, home-lite and menu
 * actions lead to BaseNavSite, a back call and PrivacySite.
 */
package app.site2;

import android.content.Context;

import app.login.LoginWelcomeView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.webview.site.DefaultWebSite;

import java.util.HashMap;

public class WebNavSite extends BaseSite
{
	public WebNavSite()
	{
		super(64);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new LoginWelcomeView(context, this);
	}

	public void openUrl(Context context, String url)
	{
		HashMap<String, Object> params = new HashMap<>();
		// DefaultWebSite receives the keys url, show_home and dark_mode, with both flags fixed to
		// false.
		params.put("url", url);
		params.put("show_home", false);
		params.put("dark_mode", false);

		SiteLauncher.popupSite(context, DefaultWebSite.class, params, 1);
	}

	public void openNewUser(Context context, boolean isNew)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Subclasses such as AccountSite, NewUserSite and WelcomeSite keep this same key and
		// change only the target site.
		params.put("isNew", isNew);
		SiteLauncher.popupSite(context, PhoneBindSite.class, params, 4);
	}

	public void goBack(Context context)
	{
		SiteLauncher.back(context, null, 4);
	}

	public void openAccount(Context context)
	{
		SiteLauncher.openSite(context, BaseNavSite.class, null, 1);
	}

	public void openHomeLite(Context context)
	{
		SiteLauncher.back(context, null, 1);
	}

	public void openMenu(Context context)
	{
		SiteLauncher.popupSite(context, PrivacySite.class, null, 1);
	}
}
