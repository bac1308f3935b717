/*
 * Replaces the animated open with opening HomePageSite through MyFramework.SITE_Open, passing no
 * params.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.home.site.HomePageSite;

public class AlbumSite200 extends AlbumSite {

	@Override
	public void openAnimated(Context context) {
		MyFramework.SITE_Open(context, HomePageSite.class, null, 0);
	}
}
