/*
 * Theme page site variant that pops up ThemeIntroPageSite5 for intro pages and goes back with the
 * value 1. When a resource is used, it opens an album site chosen by the resource type.
 * OnResourceUse reads type and id from the incoming map and builds a fresh map for the target
 * site, so no incoming keys carry over.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.album.site.AlbumSite88;
import cn.garmevio.beautify.BeautifyModuleType;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.resource.ResType;
import cn.garmevio.video.site.VideoAlbumSite88;

import java.util.HashMap;

public class ThemePageSite88 extends ThemePageSite
{
	@Override
	public void OnBack(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Back(context, params, 1);
	}

	@Override
	public void OpenIntroPage(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Popup(context, ThemeIntroPageSite5.class, params, 0);
	}

	public void OnResourceUse(HashMap<String, Object> params, Context context)
	{
		ResType type = (ResType)params.get("type");
		int resource_id = (int)params.get("id");
		// The watermark orientation defaults to 0 when the key is absent; only the AUDIO_TEXT
		// branch uses it.
		int watermark_orientation = params.get("watermark") != null ? (int)params.get("watermark") : 0;
		HashMap<String, Object> outParams = new HashMap<>();
		// Resource types without a case here open nothing.
		switch(type)
		{
			case FILTER:
			case FILTER_MASTER:
			case FILTER_INTERPLUS:
				// Filters go to VideoAlbumSite88 with the filter id when isVideo is set; otherwise
				// they go to AlbumSite88 as a single-choice filter material.
				boolean isVideo = (boolean)params.get("isVideo");
				if(isVideo){
					outParams.put("resourceShop_filter_id", resource_id);
					MyFramework.SITE_Open(context, VideoAlbumSite88.class, outParams, 1);
				}else{
					outParams.put("material_type", BeautifyModuleType.FILTER.GetValue());
					outParams.put("material_id", resource_id);
					outParams.put("hide_multi_choose", true);
					outParams.put("single_select", true);
					MyFramework.SITE_Open(context, AlbumSite88.class, outParams, 1);
				}
				break;
			// Text and light effect resources open AlbumSite88 with the same single-choice flags
			// and differ only in material type.
			case TEXT:
				outParams.put("material_type", BeautifyModuleType.TEXT.GetValue());
				outParams.put("material_id", resource_id);
				outParams.put("hide_multi_choose", true);
				outParams.put("single_select", true);
				MyFramework.SITE_Open(context, AlbumSite88.class, outParams, 1);
				break;
			case LIGHT_EFFECT:
				outParams.put("material_type", BeautifyModuleType.EFFECT.GetValue());
				outParams.put("material_id", resource_id);
				outParams.put("hide_multi_choose", true);
				outParams.put("single_select", true);
				MyFramework.SITE_Open(context, AlbumSite88.class, outParams, 1);
				break;
			// Passes the watermark orientation and id on to VideoAlbumSite88.
			case AUDIO_TEXT:
				outParams.put("watermark_type", watermark_orientation);
				outParams.put("watermark_id", resource_id);
				MyFramework.SITE_Open(context, VideoAlbumSite88.class, outParams, 1);
				break;
		}
	}
}
