/*
 * Leaves the filter tool: OnMain copies external-call params into params, then opens
 * BeautifyPageSite102 through SITE_Open with the true flag.
 */
package cn.garmevio.beautify.site;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.interphoto2.PocoCamera;

import java.util.HashMap;

public class FilterPageSite102 extends FilterPageSite
{
	@Override
	public void OnMain(HashMap<String, Object> params)
	{
		MyFramework.CopyExternalCallParams(this.params, params);
		MyFramework.SITE_Open(PocoCamera.main, true, BeautifyPageSite102.class, params, 0);
	}
}
