/*
 * Framework site whose page is a MarketView bound to this site; the base is built with 8, and
 * launch asks SiteLauncher to switch sites with null and 1.
 */
package cn.garmevio.appmarket.site;

import android.content.Context;

import cn.garmevio.appmarket.MarketView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

public class MarketSite extends BaseSite
{
	public MarketSite()
	{
		super(8);
	}

	@Override
	public KeyHandlingPage createPage(Context context) {
		return new MarketView(context, this);
	}

	public void launch(Context context) {
		SiteLauncher.switchSite(context, null, 1);
	}

}
