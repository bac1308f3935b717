package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.animations.TextHelpAnim;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

/**
 * The help animation of the text watermarks (TextHelpAnim); the page's close goes back to where it was opened from.
 */
public class HelpSite extends BaseSite
{
	public HelpSite()
	{
		super(104);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new TextHelpAnim(context, this);
	}

	public void onBack(Context context)
	{
		SiteLauncher.back(context, null, 0);
	}
}
