/*
 * A detail callback whose open launches ThemeBackSite through openSite with true and flag 16,
 * passing params on unchanged.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import app.payment.site.ThemeBackSite;

import java.util.HashMap;

public class MaterialVideoSite extends DetailResultCallback
{
	@Override
	public void open(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.openSite(context, true, ThemeBackSite.class, params, 16);
	}
}
