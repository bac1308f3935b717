/*
 * Site for the template page: it creates a TemplatePage and opens the material list with the given
 * params. On save it merges the site's params with the result before going back. onSkip does
 * nothing, and unlike MaterialSite this class has no onCancel.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.site.MaterialPlainSite;
import cn.garmevio.beautify.filterpage.TemplatePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class TemplateSite extends BaseSite
{
	public TemplateSite()
	{
		super(16);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new TemplatePage(context, this);
	}

	public void openMaterialList(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.siteOpen(context, MaterialPlainSite.class, params, 1);
	}

	public void onSkip(HashMap<String, Object> params, Context context)
	{

	}

	public void openSaved(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.mergeParams(this.params, params);
		// Goes back with the result map after mergeParams has combined it with the site's stored
		// params.
		SiteLauncher.siteBack(context, params, 0);
	}
}
