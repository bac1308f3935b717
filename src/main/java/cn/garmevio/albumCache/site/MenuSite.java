/*
 * Builds the cache menu page with this site as its callback. The page calls back here to open
 * CacheSite with the given params, to open MaterialEditSite with no params, or to go back through
 * SiteLauncher.
 */
package cn.garmevio.albumCache.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.site.MaterialEditSite;
import cn.garmevio.albumCache.MaterialCacheMenuPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * The cache menu (MaterialCacheMenuPage): opens the materials' cache or the music manager.
 */
public class MenuSite extends BaseSite
{
	public MenuSite()
	{
		super(96);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new MaterialCacheMenuPage(context, this);
	}

	public void openMaterialCache(Context context, HashMap<String, Object> params)
	{
		// params go on unchanged to the cache site that opens.
		SiteLauncher.openSite(context, CacheSite.class, params, 1);
	}

	public void openMusicCache(Context context)
	{
		SiteLauncher.openSite(context, MaterialEditSite.class, null, 1);
	}

	public void onBack(Context context)
	{
		SiteLauncher.back(context, null, 1);
	}
}
