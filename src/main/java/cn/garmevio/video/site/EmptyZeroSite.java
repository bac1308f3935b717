/*
 * Site with id 0 and no page whose only route goes back with null params and 0.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

public class EmptyZeroSite extends BaseSite
{
	public EmptyZeroSite(){
		// Id 0, unlike the other empty sites, which use -1.
		super(0);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// No page is created for this site.
		return null;
	}

	public void openEmptyZero(Context context){
		// Nothing is passed back to the previous page.
		SiteLauncher.back(context,null,0);
	}

}
