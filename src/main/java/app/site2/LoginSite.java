/*
 * CoreSite variant whose open passes LoginOrBackSite instead of BaseNavSite to backAndOpenSite,
 * keeping the params.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class LoginSite extends CoreSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.backAndOpenSite(context, null, LoginOrBackSite.class, param, 8);
	}
}
