/*
 * Camera site that changes three base actions. Opening the album merges this site's params with
 * the caller's, beautify is handed to the site of the hosting camera activity, and a photo taken
 * from the camera goes to the save site flagged as 'other_call', with a one-item 'imgs' array
 * built from its path.
 */
package cn.garmevio.camera2.site;

import android.content.Context;

import cn.garmevio.album.site.OtherCallAlbumSite;
import cn.garmevio.beautify.site.CameraSaveSite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.site.activity.MainActivitySite;

import java.util.HashMap;

public class CameraActivitySite2 extends CameraSite {
	@Override
	public void openAlbum(Context context, HashMap<String, Object> params) {
		if(params == null) params = new HashMap<>();
		SiteLauncher.mergeParams(this.params, params);
		SiteLauncher.open(context, OtherCallAlbumSite.class, params, 1);
	}

	@Override
	public void openBeautify(Context context, HashMap<String, Object> map) {
		if(context instanceof PocoCamera) {
			PocoCamera camera = (PocoCamera) context;
			MainActivitySite mainSite = camera.getActivitySite();
			if(mainSite != null) {
				mainSite.OnTakePicture(context, params, map);
			}
		}
	}

	@Override
	public void openBeautifyFromCamera(Context context, HashMap<String, Object> map) {
		SiteLauncher.mergeParams(params, map);
		map.put("other_call", true);
		Object arr = map.get("path");
		if(arr instanceof String) {
			String path = (String) arr;
			map.put("imgs", createImageItems(path));
		}
		SiteLauncher.open(context, CameraSaveSite.class, map, 8);
	}
}
