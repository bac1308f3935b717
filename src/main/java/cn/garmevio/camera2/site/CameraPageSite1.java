/*
 * Sends a captured photo to the head-icon editing page in mode 2. The photo's path is turned into
 * an image array by the inherited getRotationImg2.
 */
package cn.garmevio.camera2.site;

import android.content.Context;

import cn.garmevio.camera2.save.RotationImg2;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.login.site.EditHeadIconImgPageSite1;

import java.util.HashMap;

public class CameraPageSite1 extends CameraPageSite
{
	@Override
	public void OnTakePicture(Context context, HashMap<String, Object> outParams)
	{
		String path = (String)outParams.get("path");
		RotationImg2[] imgs = getRotationImg2(path);
		// The incoming parameters are shallow-copied, so the editor gets them without m_inParams
		// itself being changed.
		HashMap<String, Object> params = (HashMap<String, Object>)m_inParams.clone();
		params.put("key_img_path", imgs);
		params.put("key_mode", 2);
		MyFramework.SITE_Open(context, EditHeadIconImgPageSite1.class, params, 0);
	}

	@Override
	public void OnBack(Context context)
	{
		// Back returns to the previous page with no result data.
		MyFramework.SITE_Back(context, null, 0);
	}
}
