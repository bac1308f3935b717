/*
 * ProfileSite variant opened by LoginOrBackSite and LoginRegisterSite; its open and goBack repeat
 * ProfileSite's closePopup calls unchanged.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class ThemeSite extends ProfileSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.closePopup(context, null, 1);
	}

	@Override
	public void goBack(Context context)
	{
		SiteLauncher.closePopup(context, null, 1);
	}
}
