/*
 * Saving from the community: openShare passes the params to onSaveImg on the site held by a
 * CommunityActivity or CommunityOpacityActivity, instead of opening ShareSite.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;

import java.util.HashMap;

public class CommunitySaveSite extends BeautifySite
{
	@Override
	public void openShare(Context context, HashMap<String, Object> params)
	{
		if(context instanceof CommunityActivity)
		{
			CommunityActivitySite site = ((CommunityActivity)context).getSite();
			if(site != null)
			{
				site.onSaveImg(context, params);
			}
		}
		// The cast works because CommunityOpacityActivitySite is a CommunityActivitySite; any
		// other context is ignored.
		if(context instanceof CommunityOpacityActivity){
			CommunityActivitySite site = (CommunityOpacityActivitySite)(((CommunityOpacityActivity)context).getSite());
			if(site != null){
				site.onSaveImg(context, params);
			}
		}
	}
}
