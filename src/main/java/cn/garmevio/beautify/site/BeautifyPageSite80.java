/*
 * On save, calls SITE_Back twice with flag 0, first with no params and then with the save params.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class BeautifyPageSite80 extends BeautifyPageSite
{
	@Override
	public void OnSave(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(context, null, 0);
		MyFramework.SITE_Back(context, params, 0);
	}
}
