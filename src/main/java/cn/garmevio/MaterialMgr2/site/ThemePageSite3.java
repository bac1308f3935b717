/*
 * Theme page site variant that opens ThemeIntroPageSite4 as a popup for intro pages and goes back
 * through the framework with the value 16.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class ThemePageSite3 extends ThemePageSite
{
	@Override
	public void OpenIntroPage(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Popup(context, ThemeIntroPageSite4.class, params, 0);
	}

	@Override
	public void OnBack(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Back(context, params, 16);
	}
}
