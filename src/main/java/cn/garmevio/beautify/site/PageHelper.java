package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.community.site.CommunitySite;
import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

/**
 * The steps the share page takes out of itself: back to the page that opened it, into the
 * community, and back after the community took the picture.
 */
public class PageHelper
{
	public void onBack(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(context, params, 0);
	}

	/**
	 * The community published the picture, which it saves as well: the share page closes and says
	 * the picture is saved.
	 */
	public void onCommunityResult(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("is_save", true);
		MyFramework.SITE_Back(context, params, 0);
	}

	/**
	 * Opens the community, which shows the link sent to it before.
	 */
	public void onOpenCommunity(Context context)
	{
		MyFramework.SITE_Open(context, CommunitySite.class, null, 0);
	}
}
