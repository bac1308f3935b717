/*
 * Theme page site variant that opens ThemeIntroPageSite5 as a popup for intro pages and goes back
 * through the framework with the value 1.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class ThemePageSite4 extends ThemePageSite
{
	@Override
	public void OnBack(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Back(context, params, 1);
	}

	@Override
	public void OpenIntroPage(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Popup(context, ThemeIntroPageSite5.class, params, 0);
	}
}
