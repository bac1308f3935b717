/*
 * Theme page site variant that opens ThemeIntroPageSite3 as a popup, passing the parameters
 * through, when an intro page is requested.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class ThemePageSite2 extends ThemePageSite
{
	@Override
	public void OpenIntroPage(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Popup(context, ThemeIntroPageSite3.class, params, 0);
	}
}
