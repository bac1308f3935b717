/*
 * Base site whose createPage builds a FillUserInfoPage given this site. open and goBack both call
 * closePopup and drop any params, while openAlt pops up EditSite and forwards its params.
 * GuestSite and ThemeSite extend it, and ThemeSite repeats the same two closePopup calls.
 */
package app.site2;

import android.content.Context;

import app.login.FillUserInfoPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class ProfileSite extends BaseSite
{
	public ProfileSite()
	{
		super(63);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new FillUserInfoPage(context, this);
	}

	public void open(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.closePopup(context, null, 1);
	}

	public void goBack(Context context)
	{
		SiteLauncher.closePopup(context, null, 1);
	}

	public void openAlt(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.popupSite(context, EditSite.class, param, 0);
	}
}
