/*
 * Site that builds the camera preview page, passing 13 to the base site; its openPage closes that
 * page as a popup through SiteLauncher with the given data.
 */
package cn.garmevio.camera2.site;

import android.content.Context;

import cn.garmevio.camera2.CameraPreviewPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class CameraPageSite extends BaseSite {

	public CameraPageSite() {
		super(13);
	}

	@Override
	public KeyHandlingPage createPage(Context context) {
		return new CameraPreviewPage(context, this);
	}

	/**
	 * 关闭相机预览界面
	 * @param context 当前的上下文
	 * @param map 携带的数据
	 */
	public void openPage(Context context, HashMap<String, Object> map) {
		SiteLauncher.closePopup(context, map, 0);
	}
}
