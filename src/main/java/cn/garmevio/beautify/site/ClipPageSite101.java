/*
 * Leaves the clip tool: OnMain copies external-call params from this site into params, then calls
 * SITE_BackAndOpen with PhotoPickerPageSite100 and BeautifyPageSite101.
 */
package cn.garmevio.beautify.site;

import cn.garmevio.PhotoPicker.site.PhotoPickerPageSite100;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.interphoto2.PocoCamera;

import java.util.HashMap;

public class ClipPageSite101 extends ClipPageSite
{
	@Override
	public void OnMain(HashMap<String, Object> params)
	{
		MyFramework.CopyExternalCallParams(this.params, params);
		MyFramework.SITE_BackAndOpen(PocoCamera.main, PhotoPickerPageSite100.class, BeautifyPageSite101.class, params, 0);
	}
}
