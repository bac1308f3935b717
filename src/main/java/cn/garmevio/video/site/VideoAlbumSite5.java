/*
 * Album variant that merges its own opening params into the result and then goes back.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

public class VideoAlbumSite5 extends VideoAlbumSite
{
	@Override
	public void onVideoBeautify(Context context, java.util.HashMap<String, Object> params)
	{
		// The site's params overwrite same-named keys in the caller's map, which must not be null.
		if(this.params != null)
		{
			params.putAll(this.params);
		}
		MyFramework.SITE_Back(context, params, 1);
	}
}
