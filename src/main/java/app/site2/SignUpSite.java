/*
 * PhoneBindSite variant, popped up by NewUserSite, whose open pops up SettingSite with the given
 * params.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class SignUpSite extends PhoneBindSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.popupSite(context, SettingSite.class, param, 8);
	}
}
