/*
 * PhoneBindSite variant whose open pops up MainSite. Its confirmExit shows no dialog and calls
 * backWithAnimation directly, with no logout.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class UnbindSite extends PhoneBindSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.popupSite(context, MainSite.class, param, 8);
	}

	@Override
	public void confirmExit(Context context)
	{
		SiteLauncher.backWithAnimation(context, null, null);
	}
}
