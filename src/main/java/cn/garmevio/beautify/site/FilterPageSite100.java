/*
 * Leaves the filter tool: OnMain copies external-call params from this site into params, then
 * calls SITE_BackAndOpen with CameraPageSite100 and BeautifyPageSite100.
 */
package cn.garmevio.beautify.site;

import cn.garmevio.camera2.site.CameraPageSite100;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.interphoto2.PocoCamera;

import java.util.HashMap;

public class FilterPageSite100 extends FilterPageSite
{
	@Override
	public void OnMain(HashMap<String, Object> params)
	{
		MyFramework.CopyExternalCallParams(this.params, params);
		MyFramework.SITE_BackAndOpen(PocoCamera.main, CameraPageSite100.class, BeautifyPageSite100.class, params, 0);
	}
}
