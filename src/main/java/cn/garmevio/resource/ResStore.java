/*
 * Keeps the user's logos both as a JSON array file and as an in-memory list shared through static
 * fields. getLogos loads the list once through reload, which also raises nextLocalId above every
 * loaded id. getLogoList and saveLogoList convert between MyLogoRes objects, with their fonts, and
 * the file. findLogoIndex locates a logo by owner and local id.
 */
package cn.garmevio.resource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.garmevio.system.AppConfig;
import cn.garmevio.tianutils.FileUtils2;

/**
 * The user's logos (stamps), kept in memory (logos) and in the logo file (logoFilePath, a JSON
 * array). New logos take local ids from nextLocalId up.
 */
public class ResStore
{
	/**
	 * Computed once when the class loads, from the resource folder AppConfig gives at that time.
	 */
	public static final String logoFilePath = AppConfig.getInstance().resDir + File.separator + "logo" + File.separator + "logos.json";
	public static int nextLocalId = 1;
	public static ArrayList<MyLogoRes> logos;

	private static ResStore instance;

	public static synchronized ResStore getInstance()
	{
		if(instance == null)
		{
			instance = new ResStore();
		}
		return instance;
	}

	/** reads the logo file again */
	public synchronized void reload()
	{
		logos = getLogoList();
		for(MyLogoRes logo : logos)
		{
			// The counter only ever rises: ids 3 and 7 with nextLocalId 1 leave it at 8, and a
			// later reload that finds only smaller ids keeps it at 8.
			if(logo.m_id >= nextLocalId)
			{
				nextLocalId = logo.m_id + 1;
			}
		}
	}

	/** the logos in memory (read from the file the first time) */
	public synchronized List<MyLogoRes> getLogos()
	{
		if(logos == null)
		{
			reload();
		}
		return logos;
	}

	/** the logos of the file (an empty list if there is none) */
	public ArrayList<MyLogoRes> getLogoList()
	{
		ArrayList<MyLogoRes> out = new ArrayList<>();
		byte[] data = FileUtils2.readFile(logoFilePath);
		// A missing or empty file gives an empty list, not null.
		if(data == null || data.length == 0)
		{
			return out;
		}
		try
		{
			JSONArray arr = new JSONArray(new String(data, StandardCharsets.UTF_8));
			for(int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				MyLogoRes logo = new MyLogoRes();
				// Absent ints become 0 and absent booleans false, while object_id falls back to
				// -1, the value a new MyLogoRes has.
				logo.m_id = obj.optInt("id");
				logo.m_name = obj.optString("name", null);
				logo.m_res = obj.optString("res", null);
				logo.m_userId = obj.optInt("user_id");
				logo.m_editable = obj.optBoolean("editable");
				logo.mShouldDelete = obj.optBoolean("should_delete");
				logo.mShouldModify = obj.optBoolean("should_modify");
				logo.mObjectId = obj.optInt("object_id", -1);
				JSONArray fonts = obj.optJSONArray("fonts");
				if(fonts != null)
				{
					for(int j = 0; j < fonts.length(); j++)
					{
						JSONObject f = fonts.getJSONObject(j);
						FontRes font = new FontRes();
						font.m_id = f.optInt("id");
						font.url_res = f.optString("url", null);
						font.m_size = f.optInt("size");
						font.m_res = f.optString("res", null);
						logo.m_resArr.add(font);
					}
				}
				out.add(logo);
			}
		}
		catch(Throwable t)
		{
			// A malformed file still returns the logos parsed before the bad entry.
			t.printStackTrace();
		}
		return out;
	}

	/** writes the list to the logo file */
	public boolean saveLogoList(List<MyLogoRes> list)
	{
		JSONArray arr = new JSONArray();
		try
		{
			for(MyLogoRes logo : list)
			{
				JSONObject obj = new JSONObject();
				obj.put("id", logo.m_id);
				obj.put("name", logo.m_name);
				// A null picture is passed as null, so org.json leaves the key out, and reading it
				// back gives null again.
				obj.put("res", logo.m_res != null ? logo.m_res.toString() : null);
				obj.put("user_id", logo.m_userId);
				obj.put("editable", logo.m_editable);
				obj.put("should_delete", logo.mShouldDelete);
				obj.put("should_modify", logo.mShouldModify);
				obj.put("object_id", logo.mObjectId);
				JSONArray fonts = new JSONArray();
				for(FontRes font : logo.m_resArr)
				{
					JSONObject f = new JSONObject();
					f.put("id", font.m_id);
					f.put("url", font.url_res);
					f.put("size", font.m_size);
					f.put("res", font.m_res != null ? font.m_res.toString() : null);
					fonts.put(f);
				}
				obj.put("fonts", fonts);
				arr.put(obj);
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			// Nothing is written when building the JSON fails.
			return false;
		}
		// The logo folder may not exist yet on the first save.
		new File(logoFilePath).getParentFile().mkdirs();
		return FileUtils2.writeFile(logoFilePath, arr.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** where the user's logo of the local id is in the list, or -1 */
	public int findLogoIndex(List<MyLogoRes> list, int userId, int localId)
	{
		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				MyLogoRes logo = list.get(i);
				// Null entries are skipped, and the first match wins.
				if(logo != null && logo.m_userId == userId && logo.m_id == localId)
				{
					return i;
				}
			}
		}
		return -1;
	}
}
