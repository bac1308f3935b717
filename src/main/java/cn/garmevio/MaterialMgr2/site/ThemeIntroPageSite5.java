/*
 * When a resource is used, merges the need_refresh flag and closes the popup through the
 * framework.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class ThemeIntroPageSite5 extends ThemeIntroPageSite
{
	@Override
	public void OnResourceUse(HashMap<String, Object> params, Context context)
	{
		boolean bool = false;
		if(params.containsKey("need_refresh")) bool = (Boolean)params.get("need_refresh");
		// The flag is true if either the incoming params or this site's own params set it; a
		// missing key counts as false.
		if(!bool && this.params.containsKey("need_refresh")) bool = (Boolean)this.params.get("need_refresh");
		params.put("need_refresh", bool);
		MyFramework.SITE_ClosePopup2(context, params, 2, 1);
	}
}
