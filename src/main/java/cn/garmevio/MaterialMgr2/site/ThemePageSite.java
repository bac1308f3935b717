package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

/**
 * Site of the material theme page (ThemeListPage). The page leaves through open: with "onResource"
 * set a material is to be used (OnResourceUse), otherwise the page is left (OnBack). The variants
 * change where the intro opens and where a used material goes.
 */
public class ThemePageSite extends MaterialPlainSite
{
	@Override
	public void open(HashMap<String, Object> params, Context context)
	{
		Object onResource = params.get("onResource");
		if(onResource != null && (Boolean)onResource)
		{
			OnResourceUse(params, context);
		}
		else
		{
			OnBack(params, context);
		}
	}

	public void OnBack(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Back(context, params, 0);
	}

	public void OpenIntroPage(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Popup(context, ThemeIntroPageSite.class, params, 0);
	}

	/**
	 * params carry the material's "type" and "id"; they go back with the page.
	 */
	public void OnResourceUse(HashMap<String, Object> params, Context context)
	{
		OnBack(params, context);
	}
}
