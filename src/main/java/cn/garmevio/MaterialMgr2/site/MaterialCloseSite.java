/*
 * On open, closes the screen with result 0 and no data, whatever params hold.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MaterialCloseSite extends MaterialPanelSite
{
	@Override
	public void open(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.finishWithResult(context, 0, null);
	}
}
