/*
 * Leaves the light effect tool: OnMain calls SITE_BackAndOpen on the main activity with
 * CameraPageSite and BeautifyPageSite1, passing params through unchanged.
 */
package cn.garmevio.beautify.site;

import cn.garmevio.camera2.site.CameraPageSite;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.interphoto2.PocoCamera;

import java.util.HashMap;

public class LightEffectPageSite1 extends LightEffectPageSite
{
	@Override
	public void OnMain(HashMap<String, Object> params)
	{
		MyFramework.SITE_BackAndOpen(PocoCamera.main, CameraPageSite.class, BeautifyPageSite1.class, params, 0);
	}
}
