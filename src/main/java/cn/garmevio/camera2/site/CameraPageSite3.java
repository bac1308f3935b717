/*
 * Closes this camera page as a popup and passes the capture result map back.
 */
package cn.garmevio.camera2.site;

import android.content.Context;

import cn.garmevio.camera2.save.RotationImg2;
import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class CameraPageSite3 extends CameraPageSite
{
	@Override
	public void OnTakePicture(Context context, HashMap<String, Object> outParams)
	{
		Object path = outParams.get("path");
		// The image array is added under "imgs" only when "path" holds a String; otherwise the map
		// is returned as it came.
		if(path instanceof String)
		{
			RotationImg2[] imgs = getRotationImg2((String)path);
			outParams.put("imgs", imgs);
		}
		MyFramework.SITE_ClosePopup(context, outParams, 0);
	}
}
