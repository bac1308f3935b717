/*
 * On save, goes back to the CommunitySite entry through SITE_BackTo, handing over the save params
 * with flag 1.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.community.site.CommunitySite;
import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class BeautifyPageSite88 extends BeautifyPageSite
{
	@Override
	public void OnSave(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_BackTo(context, CommunitySite.class, params, 1);
	}
}
