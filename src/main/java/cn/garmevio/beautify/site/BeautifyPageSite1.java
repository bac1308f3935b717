/*
 * Sends each editing tool of the beautify page to its site class ending in 1 (effect, text, filter
 * and clip). All four overrides pass the caller's params unchanged to MyFramework.SITE_Open on the
 * main activity, with 0 as the last argument.
 */
package cn.garmevio.beautify.site;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.interphoto2.PocoCamera;

import java.util.HashMap;

public class BeautifyPageSite1 extends BeautifyPageSite
{
	@Override
	public void OpenEffectPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(PocoCamera.main, LightEffectPageSite1.class, params, 0);
	}

	@Override
	public void OpenTextPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(PocoCamera.main, TextPageSite1.class, params, 0);
	}

	@Override
	public void OpenFilterPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(PocoCamera.main, FilterPageSite1.class, params, 0);
	}

	@Override
	public void OpenClipPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(PocoCamera.main, ClipPageSite1.class, params, 0);
	}
}
