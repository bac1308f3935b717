/*
 * Fills in the filter kind for the shared material-list machinery: its table name, asset list,
 * page type and version key, and how a filter's own fields go to and from its JSON. readJson and
 * writeJson use the same keys, so a row written by writeJson reads back through readJson; the
 * local_table key carries the downloaded table picture path. getResByType selects stored rows by
 * resource type and visibility, and a deletion also removes the table picture's files.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filters: the material API list of filters, the built-in ones and the downloaded ones.
 */
public class FilterResManager extends AbsResManager<FilterRes>
{
	/**
	 * Created lazily by getInstance; the AbsResManager constructor then registers it as the store
	 * that keeps downloaded FilterRes items.
	 */
	private static FilterResManager instance;

	protected FilterResManager()
	{
	}

	public static synchronized FilterResManager getInstance()
	{
		if(instance == null)
		{
			instance = new FilterResManager();
		}
		return instance;
	}

	@Override
	protected String getTableName()
	{
		return "filter";
	}

	@Override
	protected String getAssetName()
	{
		return "data_json/filter.json";
	}

	@Override
	protected int getPageType()
	{
		return 1;
	}

	@Override
	protected String getVersionKey()
	{
		return "RESOURCE_FILTER";
	}

	@Override
	protected FilterRes newItem()
	{
		return new FilterRes();
	}

	@Override
	protected void readJson(FilterRes item, JSONObject obj) throws JSONException
	{
		item.m_filterType = obj.optInt("filter_type", 0);
		item.url_tablePic = obj.optString("table", null);
		// local_table is written only when m_tablePic is a String path, so without it m_tablePic
		// keeps its default.
		if(obj.has("local_table"))
		{
			item.m_tablePic = obj.getString("local_table");
		}
		item.m_alpha = obj.optInt("alpha", 100);
		item.m_isHide = obj.optBoolean("hide", false);
		item.m_download_url = obj.optString("download_url", null);
		item.m_coverImg = obj.optString("cover", null);
		item.m_authorName = obj.optString("author_name", null);
		item.m_authorInfo = obj.optString("author_info", null);
		item.m_filterDetail = obj.optString("detail", null);
		item.m_filterIntroUrl = obj.optString("intro_url", null);
		item.m_shareUrl = obj.optString("share_url", null);
		item.m_shareTitle = obj.optString("share_title", null);
		// res_type falls back to the filter value, so entries without it are selected by
		// getResByType as plain filters.
		item.m_resType = obj.optInt("res_type", ResType.FILTER.getValue());
	}

	@Override
	protected void writeJson(FilterRes item, JSONObject obj) throws JSONException
	{
		obj.put("filter_type", item.m_filterType);
		obj.put("table", item.url_tablePic);
		if(item.m_tablePic instanceof String)
		{
			obj.put("local_table", item.m_tablePic);
		}
		obj.put("alpha", item.m_alpha);
		obj.put("hide", item.m_isHide);
		obj.put("download_url", item.m_download_url);
		obj.put("cover", item.m_coverImg);
		obj.put("author_name", item.m_authorName);
		obj.put("author_info", item.m_authorInfo);
		obj.put("detail", item.m_filterDetail);
		obj.put("intro_url", item.m_filterIntroUrl);
		obj.put("share_url", item.m_shareUrl);
		obj.put("share_title", item.m_shareTitle);
		obj.put("res_type", item.m_resType);
	}

	/** the stored filters of a kind (ResType value); with onlyShown, not the hidden ones */
	public ArrayList<FilterRes> getResByType(android.database.sqlite.SQLiteDatabase db, int resType, boolean onlyShown)
	{
		ArrayList<FilterRes> out = new ArrayList<>();
		for(FilterRes res : getResList(db))
		{
			// Example: with onlyShown true, a filter of the matching kind whose hide flag is true
			// is skipped; with onlyShown false it is kept.
			if(res.m_resType == resType && (!onlyShown || !res.m_isHide))
			{
				out.add(res);
			}
		}
		return out;
	}

	public ArrayList<FilterRes> getFilters(android.database.sqlite.SQLiteDatabase db, int resType, boolean onlyShown)
	{
		return getResByType(db, resType, onlyShown);
	}

	@Override
	protected void onItemDeleted(android.content.Context context, FilterRes item)
	{
		super.onItemDeleted(context, item);
		if(item != null)
		{
			deleteFiles(item.m_tablePic);
		}
	}
}
