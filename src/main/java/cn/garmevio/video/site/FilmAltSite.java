/*
 * Film site variant whose default route goes back instead of opening DraftSiteBasic.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.draftcache.DraftManager;

import java.util.HashMap;

public class FilmAltSite extends FilmSite
{
	@Override
	public void openFilmDefault(Context context)
	{
		// Returns with null params and 1.
		SiteLauncher.back(context,null, 1);
	}

	@Override
	public void openFilmWithFade(Context context, HashMap<String, Object> params)
	{
		// The pending draft is cleared before the slide-back transition starts.
		DraftManager.getInstance().setPendingDraft(null);
		super.openFilmWithFade(context, params);
	}
}
