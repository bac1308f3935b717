package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the font lists of the video head and tail materials: each entry {id, size, zip_url}.
 */
class LocationHelper
{
	static ArrayList<FontRes> parseFontArray(JSONArray array)
	{
		ArrayList<FontRes> out = new ArrayList<>();
		if(array == null)
		{
			return out;
		}
		for(int i = 0; i < array.length(); i++)
		{
			JSONObject obj = array.optJSONObject(i);
			if(obj == null)
			{
				continue;
			}
			FontRes font = new FontRes();
			font.m_id = obj.optInt("id");
			font.m_size = obj.optInt("size");
			font.url_res = obj.optString("zip_url", null);
			out.add(font);
		}
		return out;
	}
}
