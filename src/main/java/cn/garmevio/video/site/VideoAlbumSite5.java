package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

public class VideoAlbumSite5 extends VideoAlbumSite
{
	@Override
	public void onVideoBeautify(Context context, java.util.HashMap<String, Object> params)
	{
		// super runs before the merge, so it sees params without the this.params entries.
		super.onVideoBeautify(context, params);
		if(this.params != null)
		{
			params.putAll(this.params);
		}
		MyFramework.SITE_Back(context, params, 1);
	}
}
