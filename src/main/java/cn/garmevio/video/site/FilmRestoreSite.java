/*
 * Film site variant that clears DraftManager's pending draft before both its default and fade
 * routes.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.draftcache.DraftManager;
import cn.garmevio.video.draft.site.DraftSiteBasic;

import java.util.HashMap;

public class FilmRestoreSite extends FilmSite
{
	@Override
	public void openFilmDefault(Context context)
	{
		// Cleared first so DraftSiteBasic opens without a pending draft.
		DraftManager.getInstance().setPendingDraft(null);
		// Passes true where FilmSite passes null, with the same DraftSiteBasic target and flag 16.
		SiteLauncher.openWithFlag(context,true,DraftSiteBasic.class,null,16);
	}

	@Override
	public void openFilmWithFade(Context context, HashMap<String, Object> params)
	{
		// Cleared before the inherited slide-back starts.
		DraftManager.getInstance().setPendingDraft(null);
		super.openFilmWithFade(context, params);
	}
}
