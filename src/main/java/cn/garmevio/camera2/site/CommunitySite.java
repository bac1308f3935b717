/*
 * Camera site used inside the community screens. Leaving the camera and finishing a photo are
 * forwarded to the site of the hosting community activity, which is either the regular or the
 * opacity variant. Each host type is checked separately. If the host's site is null, or the
 * context is neither type, both methods do nothing.
 */
package cn.garmevio.camera2.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;

import java.util.HashMap;

/**
 * 用于社区界面的相机站点
 */
public class CommunitySite extends CameraSite {

	@Override
	public void openDefault(final Context context) {
		if(context instanceof CommunityActivity) {
			CommunityActivity activity = (CommunityActivity) context;
			CommunityActivitySite mainSite = activity.getActivitySite();
			if(mainSite != null) mainSite.onExit((Activity) context);
		}
		if(context instanceof CommunityOpacityActivity) {
			CommunityOpacityActivity activity = (CommunityOpacityActivity) context;
			CommunityOpacityActivitySite mainSite = (CommunityOpacityActivitySite) activity.getActivitySite();
			if(mainSite != null) mainSite.onExit((Activity) context);
		}
	}

	@Override
	public void openBeautify(final Context context, HashMap<String, Object> map) {
		Object obj = map.get("path");
		// The cast is unchecked: a missing path gives an array holding null, and a non-String
		// value makes the cast throw.
		String[] paths = new String[]{(String) obj};
		HashMap<String, Object> imgMap = new HashMap<>();
		// The host site receives the path as a String array under 'imgPath', not as the payload
		// array the base class puts under 'imgs'.
		imgMap.put("imgPath",paths);
		if(context instanceof CommunityActivity) {
			CommunityActivity activity = (CommunityActivity) context;
			CommunityActivitySite mainSite = activity.getActivitySite();
			if(mainSite != null) mainSite.onSaveImg(context,imgMap);
		}
		if(context instanceof CommunityOpacityActivity) {
			CommunityOpacityActivity activity = (CommunityOpacityActivity) context;
			CommunityOpacityActivitySite mainSite = (CommunityOpacityActivitySite) activity.getActivitySite();
			if(mainSite != null) mainSite.onSaveImg((Activity) context,imgMap);
		}
	}
}
