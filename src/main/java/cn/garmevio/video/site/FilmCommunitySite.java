/*
 * Film site variant whose share route pops up CommunityDefaultSite instead of CommunitySite.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class FilmCommunitySite extends FilmSite
{
	@Override
	public void openFilmWithShare(Context context,HashMap<String,Object> params) {
		// Copies this site's from_community value under key_is_from_community only when that key
		// exists; params must be non-null.
		if(this.params != null && this.params.containsKey("from_community")) {
			params.put("key_is_from_community",this.params.get("from_community"));
		}
		SiteLauncher.popup(context, CommunityDefaultSite.class, params, 8);
	}
}
