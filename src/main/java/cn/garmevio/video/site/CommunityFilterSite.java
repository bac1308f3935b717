/*
 * Filter album site used inside community activities. It exits through the hosting activity's site
 * instead of going back, and opens FilmCommunitySite instead of following the inherited edit
 * route.
 */
package cn.garmevio.video.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class CommunityFilterSite extends FilterParamsSite
{
	@Override
	public void openAlbumPage(Context context, HashMap<String, Object> params){
		// Each activity type is checked separately, and nothing happens for other contexts or a
		// null site.
		if(context instanceof CommunityActivity) {
			CommunityActivitySite activitySite = ((CommunityActivity) context).getSite();
			if(activitySite != null) {
				activitySite.onExit((Activity) context);
			}
		}
		if(context instanceof CommunityOpacityActivity) {
			CommunityActivitySite activitySite = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getSite();
			if(activitySite != null) {
				activitySite.onExit((Activity) context);
			}
		}
	}

	@Override
	public void openVideoEdit(Context context, HashMap<String, Object> params) {
		// this.params must be non-null here, since it is read before any null check.
		params.put("resourceShop_filter_id",this.params.get("resourceShop_filter_id"));
		params.put("watermark_type",this.params.get("watermark_type"));
		params.put("watermark_id",this.params.get("watermark_id"));

		params.put("BUSINESS", this.params.get("BUSINESS"));

		// Removes the same three keys from the inherited extras map after they are copied.
		extras.remove("resourceShop_filter_id");
		extras.remove("watermark_type");
		extras.remove("watermark_id");

		// A missing SHARE_TYPE counts as false; a present value must be a Boolean or the cast
		// throws.
		boolean shareType = this.params.get("SHARE_TYPE")==null?false:(Boolean) this.params.get("SHARE_TYPE");
		if(!shareType){
			// For example, with SHARE_TYPE absent, from_community becomes true unless this.params
			// itself holds from_community, because putAll below overwrites it.
			params.put("from_community",true);
		}

		// Overwrites every key copied above with the same site params, plus any others they hold.
		if(this.params != null) {
			params.putAll(this.params);
		}

		// Set after the merge, so from_album is always true.
		params.put("from_album",true);
		// Goes directly to FilmCommunitySite rather than calling super, so FilterParamsSite and
		// AlbumListSite routing are skipped.
		SiteLauncher.open(context, FilmCommunitySite.class, params, 1);
	}
}
