/*
 * Stores text materials through AbsResManager and maps each TextRes, with its fonts, to and from
 * JSON. In that JSON, local_ keys hold downloaded file paths beside the urls. getResByType filters
 * stored items by kind. On deletion, the item's zip, picture and head image paths go to
 * deleteFiles.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text materials: the material API list, the built-in ones and the downloaded ones. Their
 * kind (1 watermark, 2 attitude) is the "kind" of their JSON.
 */
public class TextResDao extends AbsResManager<TextRes>
{
	private static TextResDao instance;

	protected TextResDao()
	{
	}

	public static synchronized TextResDao getInstance()
	{
		if(instance == null)
		{
			instance = new TextResDao();
		}
		return instance;
	}

	@Override
	protected String getTableName()
	{
		return "text";
	}

	@Override
	protected String getAssetName()
	{
		return "data_json/text.json";
	}

	@Override
	protected int getPageType()
	{
		return 4;
	}

	@Override
	protected String getVersionKey()
	{
		return "RESOURCE_TEXT";
	}

	@Override
	protected TextRes newItem()
	{
		return new TextRes();
	}

	@Override
	protected void readJson(TextRes item, JSONObject obj) throws JSONException
	{
		// With no kind key, the item keeps the kind it already has.
		item.m_resTypeID = obj.optInt("kind", item.m_resTypeID);
		item.m_editable = obj.optInt("editable", 0);
		item.url_imageZip = obj.optString("image_zip", null);
		item.url_pic = obj.optString("pic", null);
		item.url_headImg = obj.optString("head_img", null);
		item.m_headLink = obj.optString("head_link", null);
		item.m_align = obj.optInt("align", 0);
		// Offsets are stored as doubles and narrowed to float; absent ones become 0.
		item.m_offsetX = (float)obj.optDouble("offset_x", 0);
		item.m_offsetY = (float)obj.optDouble("offset_y", 0);
		// Missing local_ keys give null, meaning the file is not downloaded.
		item.m_imageZip = obj.optString("local_image_zip", null);
		item.m_pic = obj.optString("local_pic", null);
		item.m_headImg = obj.optString("local_head_img", null);
		org.json.JSONArray fonts = obj.optJSONArray("fonts");
		// Without a fonts key, m_resArr is left as it was (null for a new TextRes) rather than set
		// to an empty list.
		if(fonts != null)
		{
			item.m_resArr = new ArrayList<>();
			for(int i = 0; i < fonts.length(); i++)
			{
				JSONObject f = fonts.getJSONObject(i);
				FontRes font = new FontRes();
				font.m_id = f.optInt("id");
				font.m_name = f.optString("name", null);
				font.url_res = f.optString("res", null);
				// Id and size default to 0; a font's url sits under res and its local file under
				// local_res.
				font.m_size = f.optInt("size");
				font.m_res = f.optString("local_res", null);
				item.m_resArr.add(font);
			}
		}
	}

	@Override
	protected void writeJson(TextRes item, JSONObject obj) throws JSONException
	{
		obj.put("kind", item.m_resTypeID);
		obj.put("editable", item.m_editable);
		obj.put("image_zip", item.url_imageZip);
		obj.put("pic", item.url_pic);
		obj.put("head_img", item.url_headImg);
		obj.put("head_link", item.m_headLink);
		obj.put("align", item.m_align);
		obj.put("offset_x", item.m_offsetX);
		obj.put("offset_y", item.m_offsetY);
		// A null path makes org.json drop the key, which readJson reads back as null.
		obj.put("local_image_zip", item.m_imageZip);
		obj.put("local_pic", item.m_pic);
		// m_headImg is an Object, so only a String path is written; readJson always restores it as
		// a String or null.
		if(item.m_headImg instanceof String)
		{
			obj.put("local_head_img", item.m_headImg);
		}
		if(item.m_resArr != null)
		{
			org.json.JSONArray fonts = new org.json.JSONArray();
			for(FontRes font : item.m_resArr)
			{
				JSONObject f = new JSONObject();
				f.put("id", font.m_id);
				f.put("name", font.m_name);
				f.put("res", font.url_res);
				f.put("size", font.m_size);
				if(font.m_res instanceof String)
				{
					f.put("local_res", font.m_res);
				}
				fonts.put(f);
			}
			obj.put("fonts", fonts);
		}
	}

	/** the stored materials of a kind */
	public ArrayList<TextRes> getResByType(android.database.sqlite.SQLiteDatabase db, int kind)
	{
		ArrayList<TextRes> out = new ArrayList<>();
		for(TextRes res : getResList(db))
		{
			// A kind with no stored materials gives an empty list.
			if(res.m_resTypeID == kind)
			{
				out.add(res);
			}
		}
		return out;
	}

	@Override
	protected void onItemDeleted(android.content.Context context, TextRes item)
	{
		// The base deletion runs first, and the material's own files are handed to deleteFiles
		// after it.
		super.onItemDeleted(context, item);
		if(item != null)
		{
			deleteFiles(item.m_imageZip, item.m_pic, item.m_headImg);
		}
	}
}
