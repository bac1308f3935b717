/*
 * Camera site whose back action opens the home launch site with no data, instead of going back
 * with an animation.
 */
package cn.garmevio.camera2.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;

public class HomeSite extends CameraSite {

	/**
	 * 从拍照返回去首页
	 * @param context 当前的上下文
	 */
	@Override
	public void openDefault(Context context) {
		SiteLauncher.open(context, HomeLaunchSite.class, null, 0);
	}
}
