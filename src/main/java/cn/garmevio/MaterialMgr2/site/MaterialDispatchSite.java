/*
 * Turns a picked material into the next screen and carries a share flag along with it. On open it
 * goes to CommunityExitSite. openMaterialPage takes type, id, watermark and isVideo from its
 * argument, but takes the share flag from this site's own params field, so that field must be set
 * before the call. Each branch builds its own map, copies the share flag into it, and opens
 * FilterParamsSite or ShareAlbumSite with flag 1.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.album.site.ShareAlbumSite;
import cn.garmevio.beautify.BeautifyModuleType;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.resource.ResType;
import cn.garmevio.video.site.FilterParamsSite;
import app.payment.site.CommunityExitSite;

import java.util.HashMap;

public class MaterialDispatchSite extends DetailResultCallback
{

	@Override
	public void openMaterialPage(HashMap<String, Object> params, Context c)
	{
		ResType type = (ResType) params.get("type");
		int id = (Integer) params.get("id");
		// A missing "watermark" becomes 0, and only the watermark branch forwards it.
		int watermarkType = params.get("watermark") == null ? 0 : (Integer)params.get("watermark");  //水印表示
		boolean share = false;
		//分享标记取自本场景自身的参数
		if(this.params.get("SHARE_TYPE") != null)
		{
			// A missing SHARE_TYPE leaves share false, and a non-boolean value throws
			// ClassCastException.
			share = (boolean)this.params.get("SHARE_TYPE");
		}

		switch (type)
		{
			case FILTER:
			case FILTER_MASTER:
			case FILTER_INTERPLUS:
			{
				HashMap<String, Object> map = new HashMap<>();
				boolean isVideo = (boolean) params.get("isVideo");//判断是不是视频
				if (isVideo)
				{
					// Video filters send the ResType itself, not a module value, together with the
					// filter id.
					map.put("material_type", ResType.FILTER);
					map.put("resourceShop_filter_id", id);
					map.put("SHARE_TYPE", share);
					SiteLauncher.open(c, FilterParamsSite.class, map, 1);
				}
				else
				{
					map.put("material_type", BeautifyModuleType.FILTER.GetValue());
					map.put("material_id", id);
					map.put("hide_multi_choose", true);
					map.put("single_select", true);
					map.put("SHARE_TYPE", share);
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
				map.put("SHARE_TYPE", share);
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
				map.put("SHARE_TYPE", share);
				SiteLauncher.open(c, ShareAlbumSite.class, map, 1);
				break;
			}
			case AUDIO_TEXT:
			case VIEDO_WATERMARK:
			case VIEDO_ORIGINALITY:
			{
				HashMap<String, Object> map = new HashMap<>();
				// The ResType itself goes into the map, so the three watermark kinds stay
				// distinct.
				map.put("material_type", type);
				map.put("watermark_type", watermarkType);
				map.put("watermark_id", id);
				map.put("SHARE_TYPE", share);
				SiteLauncher.open(c, FilterParamsSite.class, map, 1);
				break;
			}
			// Video head and tail are keyed by material_id, unlike the watermark branch, which
			// uses watermark_id.
			case VIDEO_HEAD:
			case VIDEO_TAIL:
			{
				HashMap<String, Object> map = new HashMap<>();
				map.put("material_type", type);
				map.put("material_id", id);
				map.put("SHARE_TYPE", share);
				SiteLauncher.open(c, FilterParamsSite.class, map, 1);
				break;
			}
		}
	}

	@Override
	public void open(HashMap<String, Object> params, Context context)
	{
		// Uses flag 16, where the material branches above use 1.
		SiteLauncher.open(context, CommunityExitSite.class, params, 16);
	}


}
