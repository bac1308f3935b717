/*
 * CoreSite variant whose open moves on to HomeWhiteSite through openSite, passing the params
 * along.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MainSite extends CoreSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openSite(context, HomeWhiteSite.class, param, 8);
	}
}
