package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.animations.TextMyHelpAnim;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

/**
 * The help animation of the user's own watermarks (TextMyHelpAnim); the page's close goes back to where it was opened from.
 */
public class MyHelpSite extends BaseSite
{
	public MyHelpSite()
	{
		super(105);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new TextMyHelpAnim(context, this);
	}

	public void onBack(Context context)
	{
		SiteLauncher.back(context, null, 0);
	}
}
