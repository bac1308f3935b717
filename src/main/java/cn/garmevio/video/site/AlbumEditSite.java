/*
 * Album page variant whose video choice opens SnippetSite instead of FilmSite, and which adds no
 * from_album flag.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * 视频编辑页面的site，基类是相册页面
 *
 *
 * */
public class AlbumEditSite extends AlbumListSite
{
	@Override
	public void openVideoEdit(Context context, HashMap<String, Object> params){
		if(this.params != null) {
			// This site's own params overwrite same-named keys in the caller's map, which must be
			// non-null whenever this.params is set.
			params.putAll(this.params);
		}
		SiteLauncher.open(context, SnippetSite.class, params, 1);
	}
}
