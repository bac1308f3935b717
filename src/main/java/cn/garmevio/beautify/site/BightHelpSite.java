package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.animations.BightHelpAnimPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

/**
 * The help animation of the light effect's brightness (BightHelpAnimPage); the page's close goes back to where it was opened from.
 */
public class BightHelpSite extends BaseSite
{
	public BightHelpSite()
	{
		super(101);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new BightHelpAnimPage(context, this);
	}

	public void back(Context context)
	{
		SiteLauncher.back(context, null, 0);
	}
}
