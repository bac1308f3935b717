/*
 * Site with no page of its own, since createPage returns null. openAlbum puts "hide_draft" into
 * the caller's map, mutating it, then opens AlbumAltSite with those params; a null map throws
 * before any site opens.
 */
package cn.garmevio.video.videoFeature;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.site.AlbumAltSite;

import java.util.HashMap;

public class VideoEditSite extends BaseSite
{
	public VideoEditSite()
	{
		super(-1);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return null;
	}


	public void release()
	{

	}

	public void openAlbum(Context context, HashMap<String, Object> params)
	{
		params.put("hide_draft", true);
		SiteLauncher.openSite(context, AlbumAltSite.class, params, 1);
	}
}
