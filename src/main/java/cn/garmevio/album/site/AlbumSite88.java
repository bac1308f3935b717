/*
 * Passes the stored material type and id on as def_page and def_uri, flags other_call, then opens
 * BeautifyPageSite88 with the caller's map.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.beautify.site.BeautifyPageSite88;
import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class AlbumSite88 extends AlbumSite
{
	@Override
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		//先处理参数
		HashMap<String, Object> tempParams = params;

		//保留一些必要的参数
		tempParams.put("def_page", this.params.get("material_type"));//里面包含素材类型
		// tempParams aliases the caller's map, so these puts change it.
		tempParams.put("def_uri", this.params.get("material_id"));//里面包含素材的id
		//删除一些不必要的参数
		this.extras.remove("material_type");
		this.extras.remove("material_id");

		//处理结束按需进行跳转
		tempParams.put("other_call", true);
		MyFramework.SITE_Open(context, BeautifyPageSite88.class, tempParams, 1);
	}
}
