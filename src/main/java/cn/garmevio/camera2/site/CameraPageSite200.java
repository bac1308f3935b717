/*
 * Back opens the home page with no parameters instead of using the framework's back navigation.
 */
package cn.garmevio.camera2.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.home.site.HomePageSite;

public class CameraPageSite200 extends CameraPageSite
{
	@Override
	public void OnBack(Context context)
	{
		MyFramework.SITE_Open(context, HomePageSite.class, null, 0);
	}
}
