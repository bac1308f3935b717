/*
 * Site for the share-image page: it creates a ShareImagePage and, on save, merges the site's
 * stored params with the result before going back.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.filterpage.ShareImagePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class ShareImageSite extends BaseSite
{
	public ShareImageSite()
	{
		super(17);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new ShareImagePage(context, this);
	}

	public void openSaved(HashMap<String, Object> params, Context context)
	{
		// The result map handed to siteBack is the one given to mergeParams along with the stored
		// params.
		SiteLauncher.mergeParams(this.params, params);
		SiteLauncher.siteBack(context, params, 0);
	}
}
