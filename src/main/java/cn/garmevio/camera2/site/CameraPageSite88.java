/*
 * Returns a captured photo to the previous page as an "imgPath" array. It also flags beauty-page
 * requests and offers helpers that build a "CIRCLE_EXTRA" JSON string for one material.
 */
package cn.garmevio.camera2.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraPageSite88 extends CameraPageSite
{
	@Override
	public void OnTakePicture(Context context, HashMap<String, Object> outParams)
	{
		String path = (String)outParams.get("path");
		// The previous page receives the path as a one-element array under "imgPath", even when
		// the path is null.
		String[] paths = new String[]{path, };
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imgPath", paths);
		MyFramework.SITE_Back(context, params, 0);
	}

	@Override
	public void openBeautyPage(Context context, HashMap<String, Object> outParams)
	{
		// The flag is written into the caller's own map before the inherited logic runs, so that
		// logic and the caller both see other_call = true.
		outParams.put("other_call", true);
		super.openBeautyPage(context, outParams);
	}

	/**
	 * Builds {"material":[{"id":id,"stat_id":tjid}]} and leaves out stat_id when tjid is null. Any
	 * exception is printed and null is returned.
	 */
	public static String makeCircleExtra(int id, String tjid)
	{
		String ret = null;
		try
		{
			JSONObject json = new JSONObject();
			JSONArray material = new JSONArray();
			JSONObject info = new JSONObject();
			info.put("id", id);
			if(tjid != null)
			{
				info.put("stat_id", tjid);
			}
			material.put(info);
			json.put("material", material);
			ret = json.toString();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public static HashMap<String, Object> makeCircleExtra(HashMap<String, Object> params)
	{
		HashMap<String, Object> ret = new HashMap<String, Object>();
		if(params != null)
		{
			// A missing res_id defaults to 0 and a missing res_tj_id to null. A null params map
			// gives an empty result map.
			ret.put("CIRCLE_EXTRA", makeCircleExtra(params.containsKey("res_id")? (Integer)params.get("res_id"): 0, params.containsKey("res_tj_id")? (String)params.get("res_tj_id"): null));
		}
		return ret;
	}
}
