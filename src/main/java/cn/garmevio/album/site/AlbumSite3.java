/*
 * Passes the stored material type and id on as def_page and def_uri, then opens BeautifyPageSite2
 * with the caller's params.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.beautify.site.BeautifyPageSite2;
import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

//选择照片过后 直接进入美化照片页
public class AlbumSite3 extends AlbumSite
{
	@Override
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		//先处理参数
		HashMap<String, Object> tempParams = params;

		//保留一些必要的参数
		tempParams.put("def_page", this.params.get("material_type"));//里面包含素材类型
		// tempParams is the caller's map itself, not a copy, so these puts change it.
		tempParams.put("def_uri", this.params.get("material_id"));//里面包含素材的id
		//删除一些不必要的参数
		this.extras.remove("material_type");
		this.extras.remove("material_id");

		MyFramework.SITE_Open(context, BeautifyPageSite2.class, tempParams, 1);
	}
}
