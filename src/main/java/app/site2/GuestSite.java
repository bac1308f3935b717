/*
 * ProfileSite variant where open ignores its params and calls closePopup. goBack reuses open with
 * null, so both act the same.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class GuestSite extends ProfileSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.closePopup(context, null, 1);
	}

	@Override
	public void goBack(Context context)
	{
		open(context, null);
	}
}
