/*
 * Site with id 42 that builds LocalMusicPage. It either goes back with params or pops up
 * MusicLocalSite, whose routes also take params before context.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.videoMusic.local.LocalMusicPage;

import java.util.HashMap;

public class VideoMusicSite extends BaseSite
{
	public VideoMusicSite()
	{
		super(42);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new LocalMusicPage(context, this);
	}

	public void startWithParams(HashMap<String, Object> params, Context context){
		// Returns the params to the previous page with 1.
		SiteLauncher.back(context, params, 1);
	}

	public void openNextMusicSite(Context context){
		// Pops up MusicLocalSite with no params and 1.
		SiteLauncher.popup(context,MusicLocalSite.class,null,1);
	}
}
