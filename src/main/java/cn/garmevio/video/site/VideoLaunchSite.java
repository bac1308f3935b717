/*
 * Entry site with no page of its own that forwards to the music site or the album site.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

public class VideoLaunchSite extends BaseSite
{
	public VideoLaunchSite()
	{
		super(-1);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// Returns null because this site builds no page.
		return null;
	}

	public void onShow(Context context)
	{

	}

	public void openSelectPage(Context context)
	{
		SiteLauncher.openSite(context, VideoMusicSite.class, null, 1);
	}

	public void openEditPage(Context context)
	{
		SiteLauncher.openSite(context, AlbumSite.class, null, 1);
	}
}
