/*
 * Overrides the parameterized open to hand the caller's params straight to
 * MyFramework.SITE_ClosePopup, with final argument 1.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

//选择图片之后出入所选择的图片地址 然后直接返回
public class AlbumSite2 extends AlbumSite
{
	@Override
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_ClosePopup(context, params, 1);
	}
}
