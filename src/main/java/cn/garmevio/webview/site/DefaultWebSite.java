/*
 * A WebSite whose open passes the context to SiteLauncher.back with null and 1.
 */
package cn.garmevio.webview.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

public class DefaultWebSite extends WebSite
{
	@Override
	public void open(Context context)
	{
		SiteLauncher.back(context, null, 1);
	}
}
