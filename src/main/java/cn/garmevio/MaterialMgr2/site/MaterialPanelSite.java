/*
 * The base panel site passes 24 to BaseSite and shows the theme list page. It offers two exits, a
 * plain back and a back targeted at MaterialSite, and both use flag 1.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.ThemeListPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MaterialPanelSite extends BaseSite
{

	public MaterialPanelSite()
	{
		super(24);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return (KeyHandlingPage)new ThemeListPage(context, this);
	}


	public void open(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.back(context, params, 1);
	}

	public void openMaterialPage(HashMap<String, Object> params, Context context)
	{
		// Targets MaterialSite by class and passes params along to it.
		SiteLauncher.backTo(context, MaterialSite.class, params, 1);
	}
}
