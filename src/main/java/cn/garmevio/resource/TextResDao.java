package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text materials: the material API list, the built-in ones and the downloaded ones. Their
 * kind (1, 2, ...) is the "kind" of their JSON.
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
		item.m_resType = obj.optInt("kind", item.m_resType);
	}

	@Override
	protected void writeJson(TextRes item, JSONObject obj) throws JSONException
	{
		obj.put("kind", item.m_resType);
	}

	/** the stored materials of a kind */
	public ArrayList<TextRes> getResByType(android.database.sqlite.SQLiteDatabase db, int kind)
	{
		ArrayList<TextRes> out = new ArrayList<>();
		for(TextRes res : getResList(db))
		{
			if(res.m_resType == kind)
			{
				out.add(res);
			}
		}
		return out;
	}
}
