/*
 * Site with id -1 and no page whose only route goes back with null params and 0.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

public class EmptyAltSite extends BaseSite
{
	public EmptyAltSite(){
		super(-1);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// No page is created for this site.
		return null;
	}

	public void openEmptyAlt(Context context){
		// Nothing is passed back to the previous page.
		SiteLauncher.back(context,null,0);
	}
}
