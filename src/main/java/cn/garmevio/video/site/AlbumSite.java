/*
 * Album site with id 87 that builds VideoAlbumPage2. Each of its routes ends in SiteLauncher.back
 * with 1, differing only in the params handed back.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.videoAlbum.VideoAlbumPage2;

import java.util.HashMap;

public class AlbumSite extends BaseSite
{
	public AlbumSite()
	{
		super(87);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new VideoAlbumPage2(context, this);
	}


	public void openAlbumFile(Context context, String path, String filename)
	{
		// The receiver reads the file under the keys path and name.
		HashMap<String, Object> params = new HashMap<>();
		params.put("path", path);
		params.put("name", filename);
		openAlbumWith(context,params);
	}

	public void openAlbumWith(Context context,HashMap<String,Object> params){
		// Hands the given map back unchanged to the previous page.
		SiteLauncher.back(context, params, 1);
	}

	public void openAlbum(Context context){
		// Returns with no params.
		SiteLauncher.back(context,null,1);
	}
}
