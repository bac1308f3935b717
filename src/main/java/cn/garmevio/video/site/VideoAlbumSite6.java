package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

//视频编辑跳转到视频剪辑页面
public class VideoAlbumSite6 extends VideoAlbumSite
{
	@Override
	public void onVideoBeautify(Context context, java.util.HashMap<String, Object> params)
	{
		// Entries from the site's params overwrite keys with the same name in params.
		if(this.params != null)
		{
			params.putAll(this.params);
		}

		// Opens SnippetBeatifySite and never calls super.
		MyFramework.SITE_Open(context, SnippetBeatifySite.class, params, 1);
	}
}
