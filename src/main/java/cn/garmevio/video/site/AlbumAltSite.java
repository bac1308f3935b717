/*
 * Replaces the inherited forward jump into film editing with a plain SiteLauncher.back that
 * returns the chosen params, using 1.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class AlbumAltSite extends AlbumListSite
{
	@Override
	public void openVideoEdit(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.back(context, params, 1);
	}
}
