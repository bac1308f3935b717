package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.animations.LightEffectHelpAnim;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

/**
 * The help animation of the light effects (LightEffectHelpAnim); the page's close goes back to where it was opened from.
 */
public class LightEffectHelpSite extends BaseSite
{
	public LightEffectHelpSite()
	{
		super(103);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new LightEffectHelpAnim(context, this);
	}

	public void back(Context context)
	{
		SiteLauncher.back(context, null, 0);
	}
}
