package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.albumCache.MaterialCachePage;
import cn.garmevio.albumCache.site.CacheSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * Page is the materials manage page (MaterialCachePage); subclasses that override nothing behave exactly like this.
 */
public class MaterialSite extends CacheSite
{
	public MaterialSite()
	{
		super(22);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return  new MaterialCachePage(context, this);
	}
	/**
	 * Params go to SiteLauncher unchanged; no target class is named here.
	 */
	public void open(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.back(context, params, 1);
	}



}
