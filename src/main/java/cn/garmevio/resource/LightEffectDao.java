/*
 * Fills in the light_effect kind for the shared material-list machinery and maps its picture to
 * JSON: res holds the download URL, local_res the downloaded path. Deleting an item removes both
 * the thumbnail, through the base class, and the picture files.
 */
package cn.garmevio.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The light_effect materials: the material API list, the built-in ones and the downloaded ones; a
 * downloaded one keeps the path of its picture.
 */
public class LightEffectDao extends AbsResManager<LightEffectRes>
{
	private static LightEffectDao instance;

	protected LightEffectDao()
	{
	}

	public static synchronized LightEffectDao getInstance()
	{
		if(instance == null)
		{
			instance = new LightEffectDao();
		}
		return instance;
	}

	@Override
	protected String getTableName()
	{
		return "light_effect";
	}

	@Override
	protected String getAssetName()
	{
		return "data_json/light_effect.json";
	}

	@Override
	protected int getPageType()
	{
		return 3;
	}

	@Override
	protected String getVersionKey()
	{
		return "RESOURCE_LIGHT_EFFECT";
	}

	@Override
	protected LightEffectRes newItem()
	{
		return new LightEffectRes();
	}

	@Override
	protected void readJson(LightEffectRes item, JSONObject obj) throws JSONException
	{
		item.url_res = obj.optString("res", null);
		// The null fallback leaves m_res untouched when local_res is absent, so it is set only
		// from a stored path.
		String local = obj.optString("local_res", null);
		if(local != null)
		{
			item.m_res = local;
		}
	}

	@Override
	protected void writeJson(LightEffectRes item, JSONObject obj) throws JSONException
	{
		obj.put("res", item.url_res);
		// m_res is an Object; only a String path is written.
		if(item.m_res instanceof String)
		{
			obj.put("local_res", item.m_res);
		}
	}

	@Override
	protected void onItemDeleted(android.content.Context context, LightEffectRes item)
	{
		super.onItemDeleted(context, item);
		if(item != null)
		{
			deleteFiles(item.m_res);
		}
	}
}
