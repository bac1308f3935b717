package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

/**
 * Site of a theme's intro (MaterialDetailPage), popped up over the theme page. Leaving the intro
 * goes to OnBack, using its material to OnResourceUse; both close the popup with their params.
 */
public class ThemeIntroPageSite extends DetailResultCallback
{
	@Override
	public void open(HashMap<String, Object> params, Context context)
	{
		OnBack(params, context);
	}

	@Override
	public void openMaterialPage(HashMap<String, Object> params, Context context)
	{
		OnResourceUse(params, context);
	}

	public void OnBack(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_ClosePopup(context, params, 0);
	}

	/**
	 * params carry "type", "id" and "need_refresh".
	 */
	public void OnResourceUse(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_ClosePopup(context, params, 0);
	}
}
