/*
 * Saving from the camera: openShare gives the PocoCamera activity's site both this site's stored
 * params and the new params, instead of opening ShareSite.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.site.activity.MainActivitySite;

import java.util.HashMap;

public class CameraSaveSite extends BeautifySite
{
	@Override
	public void openShare(Context context, HashMap<String, Object> params)
	{
		// In any other context, or when the activity has no site, nothing happens.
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
