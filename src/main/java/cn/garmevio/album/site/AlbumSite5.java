/*
 * Sends the caller's params straight to MyFramework.SITE_ClosePopup with final argument 0, where
 * AlbumSite2 passes 1.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class AlbumSite5 extends AlbumSite
{
	@Override
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_ClosePopup(context, params, 0);
	}
}
