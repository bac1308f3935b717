/*
 * The same as PagedWebSite, building a WebViewPage bound to itself, except that open and preview
 * pass 0 to SiteLauncher instead of 1.
 */
package cn.garmevio.webview.site;

import android.content.Context;

import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.webview.WebViewPage;

public class PagedWebSiteAlt extends WebSite
{
	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new WebViewPage(context, this);
	}

	@Override
	public void open(Context context)
	{
		SiteLauncher.back(context, null, 0);
	}

	@Override
	public void preview(Context context)
	{
		SiteLauncher.openPreview(context, null, 0);
	}
}
