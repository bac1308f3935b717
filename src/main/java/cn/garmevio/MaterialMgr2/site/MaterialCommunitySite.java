/*
 * A panel site that either leaves a community screen or sends a chosen material on to the screen
 * that applies it. open checks the context against two activity types separately and calls onExit
 * on whichever site that activity holds, so a context that is neither does nothing. openByType
 * reads "type", "id", "watermark" and "isVideo" from params. Each branch builds its own fresh map
 * and calls SiteLauncher.open with flag 1.
 */
package cn.garmevio.MaterialMgr2.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.album.site.ShareAlbumSite;
import cn.garmevio.beautify.BeautifyModuleType;
import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.resource.ResType;
import cn.garmevio.video.site.FilterParamsSite;

import java.util.HashMap;

public class MaterialCommunitySite extends MaterialPanelSite
{
	@Override
	public void open(HashMap<String, Object> params, Context context)
	{
		// Only the context's own site is told to exit, and a null site is skipped.
		if(context instanceof CommunityActivity)
		{
			CommunityActivitySite site = ((CommunityActivity) context).getSite();
			if(site!=null)
			{
				site.onExit((Activity)context);
			}
		}
		if(context instanceof CommunityOpacityActivity)
		{
			// getSite's result is cast here, so any other site type throws ClassCastException.
			CommunityOpacityActivitySite site = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getSite();
			if(site!=null)
			{
				site.onExit((Activity) context);
			}
		}
	}

	public void openByType(HashMap<String, Object> params, Context c)
	{
		ResType type = (ResType)params.get("type");
		// "id" must be present, because unboxing a missing Integer throws NullPointerException.
		int id = (Integer) params.get("id");
		// A missing "watermark" counts as 0, and only the watermark branch passes it on.
		int watermarkType = params.get("watermark") == null ? 0 : (Integer)params.get("watermark");  //水印表示
		// A null type throws NullPointerException at the switch, and a type with no case opens
		// nothing.
		switch (type)
		{
			case FILTER:
			case FILTER_MASTER:
			case FILTER_INTERPLUS:
			{
				HashMap<String, Object> map = new HashMap<>();
				// "isVideo" is read only for filter types. Video filters go by filter id, while
				// photo filters open the album in single-select mode.
				boolean isVideo = (boolean) params.get("isVideo");//判断是不是视频
				if (isVideo)
				{
					map.put("resourceShop_filter_id", id);
					SiteLauncher.open(c, FilterParamsSite.class, map, 1);
				}
				else
				{
					map.put("material_type", BeautifyModuleType.FILTER.GetValue());
					map.put("material_id", id);
					map.put("hide_multi_choose", true);
					map.put("single_select", true);
					SiteLauncher.open(c, ShareAlbumSite.class, map, 1);
				}
				break;
			}

			case LIGHT_EFFECT:
			{
				HashMap<String, Object> map = new HashMap<>();
				map.put("material_type", BeautifyModuleType.EFFECT.GetValue());
				map.put("material_id", id);
				map.put("hide_multi_choose", true);
				map.put("single_select", true);
				SiteLauncher.open(c, ShareAlbumSite.class, map, 1);
				break;
			}
			case TEXT:
			case TEXT_WATERMARK:
			case TEXT_ATTITUTE:
			{
				HashMap<String, Object> map = new HashMap<>();
				map.put("material_type", BeautifyModuleType.TEXT.GetValue());
				map.put("material_id", id);
				map.put("hide_multi_choose", true);
				map.put("single_select", true);
				SiteLauncher.open(c, ShareAlbumSite.class, map, 1);
				break;
			}

			case AUDIO_TEXT:
			case VIEDO_WATERMARK:
			case VIEDO_ORIGINALITY:
			{
				HashMap<String, Object> map = new HashMap<>();
				map.put("watermark_type", watermarkType);
				map.put("watermark_id", id);
				SiteLauncher.open(c, FilterParamsSite.class, map, 1);
				break;
			}
		}
	}
}
