/*
 * Overrides open with the same SiteLauncher.back call and flag 1 that MaterialPanelSite already
 * makes.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MaterialRecordSite extends MaterialPanelSite
{
	@Override
	public void open(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.back(context, params, 1);
	}


}
