package cn.garmevio.Text;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads a text template's JSON (the file of the same name in its zip) into a MyTextInfo:
 * "pic" the preview picture; "fonts", the texts (each "con" "diy" for a text the user may
 * change, "pos" a-i where it sits on the 1024 square, "offsetX"/"offsetY", "font", "fontSize",
 * "fontColor", "typeSet", "align", "wordspace", "verticalspacing", "maxLine", "maxNum", "wenan"
 * its texts by key, "showText"); "imgs", the pictures ("imgFile" in the zip, "pos", "offsetX",
 * "offsetY", "color").
 */
public class JsonParser
{
	/** The template, or null when the JSON can't be read. */
	public static MyTextInfo parseTextJson(String json)
	{
		try
		{
			JSONObject obj = new JSONObject(json);
			MyTextInfo info = new MyTextInfo();
			info.m_pic = obj.optString("pic", null);
			JSONArray fonts = obj.optJSONArray("fonts");
			for(int i = 0; fonts != null && i < fonts.length(); i++)
			{
				JSONObject f = fonts.getJSONObject(i);
				FontInfo font = new FontInfo();
				readBase(f, font);
				font.m_showText = f.optString("showText", null);
				font.m_font = f.optString("font", null);
				font.m_typeSet = f.optString("typeSet", null);
				font.m_align = f.optString("align", null);
				font.m_fontSize = f.optString("fontSize", null);
				font.m_fontColor = f.optString("fontColor", null);
				font.m_wordspace = f.optInt("wordspace", font.m_wordspace);
				font.m_verticalspacing = f.optInt("verticalspacing", font.m_verticalspacing);
				font.m_maxLine = f.optInt("maxLine", font.m_maxLine);
				font.m_maxNum = f.optInt("maxNum", font.m_maxNum);
				JSONObject wenan = f.optJSONObject("wenan");
				if(wenan != null)
				{
					font.m_wenan = new HashMap<>();
					Iterator<String> keys = wenan.keys();
					while(keys.hasNext())
					{
						String key = keys.next();
						font.m_wenan.put(key, wenan.getString(key));
					}
				}
				info.m_fontsInfo.add(font);
			}
			JSONArray imgs = obj.optJSONArray("imgs");
			for(int i = 0; imgs != null && i < imgs.length(); i++)
			{
				JSONObject m = imgs.getJSONObject(i);
				ImgInfo img = new ImgInfo();
				readBase(m, img);
				img.m_imgFile = m.optString("imgFile", null);
				img.paint_color = m.optString("color", null);
				info.m_imgInfo.add(img);
			}
			return info;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static void readBase(JSONObject obj, BaseInfo info)
	{
		info.m_con = obj.optString("con", "");
		info.m_pos = obj.optString("pos", "e");
		info.m_offsetX = (float)obj.optDouble("offsetX", 0);
		info.m_offsetY = (float)obj.optDouble("offsetY", 0);
		info.baseAlpha = obj.optInt("alpha", 255);
	}
}
