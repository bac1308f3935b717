/*
 * Both exits call SITE_Back: a parameterized open returns the caller's map flagged with other_call
 * after CopyExternalCallParams runs on it, and chosen images return alone under imgPath.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class AlbumSite80 extends AlbumSite
{
	@Override
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		params.put("other_call", true);
		MyFramework.CopyExternalCallParams(this.params, params);//拷贝外部调用的参数
		MyFramework.SITE_Back(context, params, 0);
	}

	@Override
	public void onChooseImages(Context context, String[] paths)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imgPath", paths);
		MyFramework.SITE_Back(context, params, 0);
	}
}
