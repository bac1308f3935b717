package cn.garmevio.albumCache.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.site.MaterialEditSite;
import cn.garmevio.albumCache.AlbumCachePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * The album's cache page (AlbumCachePage): sizes of the caches, and the ways into the music
 * manager and the materials' cache.
 */
public class AlbumCacheSite extends BaseSite
{
	public AlbumCacheSite()
	{
		super(97);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new AlbumCachePage(context, this);
	}

	public void openMusicPage(Context context)
	{
		SiteLauncher.openSite(context, MaterialEditSite.class, null, 1);
	}

	public void openMaterialPage(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.openSite(context, CacheSite.class, params, 1);
	}

	public void onBack(Context context)
	{
		SiteLauncher.back(context, null, 1);
	}
}
