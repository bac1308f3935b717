package cn.garmevio.video.site;

import android.content.Context;

public class VideoAlbumSite88 extends VideoAlbumSite
{
	@Override
	public void onVideoBeautify(Context context, java.util.HashMap<String, Object> params)
	{
		// this.params must be non-null here. These three keys move from the site's own params into
		// the outgoing ones.
		params.put("resourceShop_filter_id", this.params.get("resourceShop_filter_id"));
		params.put("watermark_type", this.params.get("watermark_type"));
		params.put("watermark_id", this.params.get("watermark_id"));
		this.params.remove("resourceShop_filter_id");
		this.params.remove("watermark_type");
		this.params.remove("watermark_id");

		params.put("from_community", true);
		super.onVideoBeautify(context, params);
	}
}
