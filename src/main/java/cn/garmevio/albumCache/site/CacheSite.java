/*
 * Builds the materials' cache page for this site and goes back through SiteLauncher.back. The
 * protected constructor lets a subclass show the same page under another site id.
 */
package cn.garmevio.albumCache.site;

import android.content.Context;

import cn.garmevio.albumCache.MaterialCachePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

/**
 * The downloaded materials' cache (MaterialCachePage).
 */
public class CacheSite extends BaseSite
{
	public CacheSite()
	{
		super(98);
	}

	protected CacheSite(int siteId)
	{
		super(siteId);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new MaterialCachePage(context, this);
	}

	public void onBack(Context context)
	{
		SiteLauncher.back(context, null, 1);
	}
}
