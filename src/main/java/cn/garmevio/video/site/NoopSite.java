/*
 * Site with id 0 and no page; pauseSite and resumeSite have empty bodies.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

public class NoopSite extends BaseSite
{

	public NoopSite(){
		super(0);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// No page is created for this site.
		return null;
	}

	public void pauseSite(){

	}

	public void resumeSite(){}
}
