package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The light_effect materials: the material API list, the built-in ones and the downloaded ones. Their
 * kind (1, 2, ...) is the "kind" of their JSON.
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
		item.m_resType = obj.optInt("kind", item.m_resType);
	}

	@Override
	protected void writeJson(LightEffectRes item, JSONObject obj) throws JSONException
	{
		obj.put("kind", item.m_resType);
	}

	/** the stored materials of a kind */
	public ArrayList<LightEffectRes> getResByType(android.database.sqlite.SQLiteDatabase db, int kind)
	{
		ArrayList<LightEffectRes> out = new ArrayList<>();
		for(LightEffectRes res : getResList(db))
		{
			if(res.m_resType == kind)
			{
				out.add(res);
			}
		}
		return out;
	}
}
