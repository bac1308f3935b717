/*
 * Deprecated album site for community posting. Instead of navigating with SiteLauncher, it
 * forwards exit and video choice to the site held by the hosting CommunityActivity or
 * CommunityOpacityActivity. If the context is neither, or its site is null, the calls do nothing.
 */
package cn.garmevio.video.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;

import java.util.HashMap;

/**
 * 带社区投稿的相册选择site，废弃
 * */
@Deprecated
public class CommunityAlbumSite extends AlbumListSite
{
	@Override
	public void openAlbumDefault(Context context)
	{
		// Replaces the inherited back transition with an exit on the hosting activity's site.
		if(context instanceof CommunityActivity) {
			CommunityActivitySite activitySite = ((CommunityActivity) context).getSite();
			if(activitySite != null) {
				activitySite.onExit((Activity) context);
			}
		}
		if(context instanceof CommunityOpacityActivity) {
			// The cast throws ClassCastException if the opacity activity returns a site of another
			// type; the assignment shows CommunityOpacityActivitySite is a CommunityActivitySite.
			CommunityActivitySite activitySite = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getSite();
			if(activitySite != null) {
				activitySite.onExit((Activity) context);
			}
		}
	}

	@Override
	public void openVideoEdit(Context context, HashMap<String, Object> params)
	{
		if(this.params != null) {
			// This site's params overwrite the caller's equal keys; params must be non-null
			// whenever this.params is set.
			params.putAll(this.params);
		}

		if(context instanceof CommunityActivity) {
			CommunityActivitySite activitySite = ((CommunityActivity) context).getSite();
			if(activitySite != null) {
				// The plain activity branch passes the context as is, while the opacity branch
				// below casts it to Activity.
				activitySite.onChooseVideo(context,params);
			}
		}
		if(context instanceof CommunityOpacityActivity) {
			CommunityActivitySite activitySite = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getSite();
			if(activitySite != null) {
				activitySite.onChooseVideo((Activity) context,params);
			}
		}
	}
}
