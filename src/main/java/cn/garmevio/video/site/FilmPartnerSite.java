/*
 * Film community variant that tags the outgoing params before the inherited slide-back.
 */
package cn.garmevio.video.site;

import android.content.Context;

import java.util.HashMap;

public class FilmPartnerSite extends FilmCommunitySite
{
	@Override
	public void openFilmWithFade(Context context, HashMap<String, Object> params){
		// These overwrite any caller values for BUSINESS and isOtherAppCall; params must be
		// non-null.
		params.put("BUSINESS", "sony");
		params.put("isOtherAppCall", false);
		super.openFilmWithFade(context, params);
	}
}
