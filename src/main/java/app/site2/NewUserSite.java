/*
 * WebNavSite variant whose openNewUser pops up SignUpSite instead of PhoneBindSite, still carrying
 * the isNew flag; all other actions are inherited.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class NewUserSite extends WebNavSite
{
	@Override
	public void openNewUser(Context context, boolean isNew)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isNew", isNew);
		SiteLauncher.popupSite(context, SignUpSite.class, params, 4);
	}
}
