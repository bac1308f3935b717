/*
 * Site whose createPage builds an AvatarEditView given this site. open forwards the caller's
 * params to closePopup, while goBack passes null to back. ProfileSite.openAlt pops this site up.
 */
package app.site2;

import android.content.Context;

import app.login.AvatarEditView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class EditSite extends BaseSite
{
	public EditSite()
	{
		super(32);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new AvatarEditView(context, this);
	}

	public void open(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.closePopup(context, params, 0);
	}

	public void goBack(Context context)
	{
		SiteLauncher.back(context, null, 0);
	}
}
