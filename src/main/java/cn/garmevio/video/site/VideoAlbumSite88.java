package cn.garmevio.video.site;

import android.content.Context;

public class VideoAlbumSite88 extends VideoAlbumSite
{
	@Override
	public void onVideoBeautify(Context context, java.util.HashMap<String, Object> params)
	{
		// m_inParams must be non-null here. These three keys move from the site's own params into
		// the outgoing ones.
		params.put("resourceShop_filter_id", m_inParams.get("resourceShop_filter_id"));
		params.put("watermark_type", m_inParams.get("watermark_type"));
		params.put("watermark_id", m_inParams.get("watermark_id"));
		m_myParams.remove("resourceShop_filter_id");
		m_myParams.remove("watermark_type");
		m_myParams.remove("watermark_id");

		params.put("from_community", true);
		super.onVideoBeautify(context, params);
	}
}
