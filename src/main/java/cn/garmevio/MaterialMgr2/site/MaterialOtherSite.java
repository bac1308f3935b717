/*
 * A panel site whose open goes back with flag 16 instead of the inherited 1.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MaterialOtherSite extends MaterialPanelSite
{

	@Override
	public void open(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.back(context, params, 16);
	}


}
