/*
 * Album variant whose video choice goes back with the params instead of using the parent's action.
 * It can also open RecordSite1 with the given params.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.record.site.RecordSite1;

import java.util.HashMap;

public class VideoAlbumSite3 extends VideoAlbumSite
{
	@Override
	public void onVideoBeautify(Context context, java.util.HashMap<String, Object> params){
		MyFramework.SITE_Back(context, params, 1);
	}

	public void onCamera(Context context, HashMap<String, Object> params){
		MyFramework.SITE_Open(context, RecordSite1.class, params, 1);
	}
}
