package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.animations.FilterHelpAnim;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

/**
 * The help animation of the filters (FilterHelpAnim); the page's close goes back to where it was opened from.
 */
public class FilterHelpSite extends BaseSite
{
	public FilterHelpSite()
	{
		super(102);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new FilterHelpAnim(context, this);
	}

	public void back(Context context)
	{
		SiteLauncher.back(context, null, 0);
	}
}
