/*
 * Album site that moves filter and watermark settings from its own params into the outgoing map
 * before the inherited film-edit route.
 */
package cn.garmevio.video.site;

import android.content.Context;

import java.util.HashMap;

public class FilterParamsSite extends AlbumListSite
{
	@Override
	public void openVideoEdit(Context context, HashMap<String, Object> params)
	{
		// this.params must be non-null, since it is read directly.
		params.put("resourceShop_filter_id",this.params.get("resourceShop_filter_id"));
		params.put("watermark_type",this.params.get("watermark_type"));
		params.put("watermark_id",this.params.get("watermark_id"));

		// Removes the same three keys from the inherited extras map after they are copied.
		extras.remove("resourceShop_filter_id");
		extras.remove("watermark_type");
		extras.remove("watermark_id");

		// A missing SHARE_TYPE counts as false, so from_community is set; a present value must be
		// a Boolean or the cast throws.
		boolean shareType = this.params.get("SHARE_TYPE")==null?false:(Boolean) this.params.get("SHARE_TYPE");
		if(!shareType){
			params.put("from_community",true);
		}

		// The parent then merges this site's params again, forces from_album true and opens
		// FilmSite.
		super.openVideoEdit(context, params);
	}
}
