/*
 * Site with id 72 that builds MusicSearchPage and goes back with params, either through
 * SiteLauncher.back or through backSteps with 2. Unlike most sites, its routes take params before
 * context.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.videoMusic.local.MusicSearchPage;

import java.util.HashMap;

public class MusicLocalSite extends BaseSite
{
	public MusicLocalSite()
	{
		super(72);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// The page is a MusicSearchPage.
		return new MusicSearchPage(context, this);
	}

	public void openLocalMusic(HashMap<String, Object> params, Context context){
		// Returns the params to the previous page with 0.
		SiteLauncher.back(context, params, 0);
	}

	public void openLocalMusicTabs(HashMap<String, Object> params, Context context){
		// Calls backSteps with 2 instead of the plain back used above, with the same params and 0.
		SiteLauncher.backSteps(context, params, 2, 0);
	}
}
