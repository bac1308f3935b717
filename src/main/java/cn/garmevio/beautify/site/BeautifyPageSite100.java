/*
 * Forwards a save to the activity site of a PocoCamera context, passing both this site's stored
 * params and the save params; any other context does nothing.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.site.activity.MainActivitySite;

import java.util.HashMap;

public class BeautifyPageSite100 extends BeautifyPageSite
{
	public void OnSave(Context context, HashMap<String, Object> params)
	{
		if(context instanceof PocoCamera)
		{
			MainActivitySite site = ((PocoCamera)context).getActivitySite();
			if(site != null)
			{
				site.OnSave(context, this.params, params);
			}
		}
	}
}
