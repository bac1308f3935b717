/*
 * Site for the filter material page: it creates a BeautyFilterPage and opens the material picker
 * or the material list with the given params. On save it merges params and steps back. onSkip and
 * onCancel are empty.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.site.MaterialDefaultSite;
import cn.garmevio.MaterialMgr2.site.MaterialPlainSite;
import cn.garmevio.beautify.filterpage.BeautyFilterPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MaterialSite extends BaseSite
{

	public MaterialSite()
	{
		super(14);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new BeautyFilterPage(context, this);
	}

	public void openMaterialPicker(Context context, HashMap<String, Object> params)
	{
		// Picker and list differ only in the site class they open; both pass params unchanged.
		SiteLauncher.siteOpen(context, MaterialDefaultSite.class, params, 1);
	}

	public void openMaterialList(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.siteOpen(context, MaterialPlainSite.class, params, 1);
	}

	public void onSkip(HashMap<String, Object> params, Context context)
	{

	}

	public void onCancel(HashMap<String, Object> params, Context context)
	{

	}

	public void openSaved(HashMap<String, Object> params, Context context)
	{
		// The site's stored params and the result are merged before the result map is passed back.
		SiteLauncher.mergeParams(this.params, params);
		SiteLauncher.siteBack(context, params, 0);
	}
}
