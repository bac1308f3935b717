package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

public class VideoAlbumSite5 extends VideoAlbumSite
{
	@Override
	public void onVideoBeautify(Context context, java.util.HashMap<String, Object> params)
	{
		// super runs before the merge, so it sees params without the m_inParams entries.
		super.onVideoBeautify(context, params);
		if(m_inParams != null)
		{
			params.putAll(m_inParams);
		}
		MyFramework.SITE_Back(context, params, 1);
	}
}
