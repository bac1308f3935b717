/*
 * Camera site that returns the taken photo to the previous page.
 */
package cn.garmevio.camera2.site;

import android.content.Context;

import cn.garmevio.album.utils.FileUtils2;
import cn.garmevio.framework.SiteLauncher;

import java.io.File;
import java.util.HashMap;

public class TempPhotoSite extends CameraSite {

	/**
	 * 将拍好的图片复制到缓存文件后返回
	 * @param context 当前的上下文
	 * @param map 携带的数据
	 */
	@Override
	public void openBeautify(Context context, HashMap<String, Object> map) {
		Object obj = map.get("path");
		if(obj instanceof String)
		{
			String oldPath = (String) obj;
			// Every capture is copied to the same cache file name, so each call replaces the
			// previous copy.
			String newPath = context.getCacheDir().getAbsolutePath() + File.separator + "camera3_temp.jpg" ;
			FileUtils2.copyFile(oldPath, newPath);
			map.put("imgs", createImageItems(newPath));
		}
		// With no String path, the map goes back unchanged.
		SiteLauncher.back(context, map , 0);
	}
}
