package app.site3;

import android.content.Context;

import app.share.SharePanel2;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

/**
 * Site whose page is a SharePanel2.
 */
public class ShareSite extends BaseSite
{
	public ShareSite()
	{
		super(4);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new SharePanel2(context, this);
	}

	/**
	 * Goes back through SiteLauncher.launch, with no parameters and 1 as the last argument.
	 */
	public void goBack(Context context)
	{
		SiteLauncher.launch(context, null, 1);
	}
}
