/*
 * Overrides saveVideo only to call super, so it behaves exactly like CommunitySite, whose routing
 * it inherits unchanged.
 */
package cn.garmevio.video.site;

import android.content.Context;

import java.util.HashMap;

public class CommunityDefaultSite extends CommunitySite
{

	@Override
	public void saveVideo(Context context, HashMap<String, Object> params){
		super.saveVideo(context,params);
	}
}
