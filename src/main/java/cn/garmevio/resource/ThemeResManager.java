/*
 * Stores material-store themes through AbsResManager and maps each ThemeRes to and from JSON,
 * including id arrays of its member materials and optional goods entries. It merges the listed
 * themes (latestValue) with the stored ones, and sorts themes by the user's saved id order. It
 * changes that order by moving or swapping ids and saves the result. When a theme is deleted, its
 * icon goes to deleteFiles.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The themes of the material store: groups of filters, light effects, texts and video materials.
 */
public class ThemeResManager extends AbsResManager<ThemeRes>
{
	private static ThemeResManager instance;

	protected ThemeResManager()
	{
	}

	public static synchronized ThemeResManager getInstance()
	{
		if(instance == null)
		{
			instance = new ThemeResManager();
		}
		return instance;
	}

	@Override
	protected String getTableName()
	{
		return "theme";
	}

	@Override
	protected String getAssetName()
	{
		return "data_json/theme.json";
	}

	@Override
	protected int getPageType()
	{
		return 2;
	}

	@Override
	protected String getVersionKey()
	{
		return "RESOURCE_THEME";
	}

	@Override
	protected ThemeRes newItem()
	{
		return new ThemeRes();
	}

	@Override
	protected void readJson(ThemeRes item, JSONObject obj) throws JSONException
	{
		item.url_icon = obj.optString("icon", null);
		if(obj.has("local_icon"))
		{
			item.m_icon = obj.getString("local_icon");
		}
		item.m_subTitle = obj.optString("sub_title", null);
		// The colour is hex text read as a long and cut to int so a full ARGB value fits: the
		// default ffffffff becomes -1, and writeJson's toHexString turns -1 back into ffffffff.
		item.m_titleColor = (int)Long.parseLong(obj.optString("title_color", "ffffffff"), 16);
		item.m_isHide = obj.optBoolean("hide", false);
		item.m_recommend = obj.optInt("recommend", 0);
		item.m_shareType = obj.optInt("share_type", 0);
		item.m_dashiType = obj.optString("dashi_type", null);
		item.m_dashiIcon = obj.optString("dashi_icon", null);
		// Each id array stays null when its key is absent, and putIds skips null, so an absent
		// array survives a round trip.
		item.m_filterIDArr = ids(obj, "filters");
		item.m_interPlusIDArr = ids(obj, "interplus");
		item.m_lightEffectIDArr = ids(obj, "light_effects");
		item.m_textIDArr = ids(obj, "texts");
		item.m_watermarkIDArr = ids(obj, "watermarks");
		item.m_videoTitle = ids(obj, "video_heads");
		item.m_videoTail = ids(obj, "video_tails");
		// Goods entries are built only when present, and their fields are kept as strings.
		JSONObject goods = obj.optJSONObject("goods");
		if(goods != null)
		{
			item.m_goodsInfo = new GoodsInfo();
			item.m_goodsInfo.id = goods.optString("id", null);
			item.m_goodsInfo.goodsId = goods.optString("goods_id", null);
			item.m_goodsInfo.price = goods.optString("price", null);
		}
		JSONObject vip = obj.optJSONObject("vip_goods");
		if(vip != null)
		{
			item.m_vipGoodsInfo = new VipGoodsInfo();
			item.m_vipGoodsInfo.id = vip.optString("id", null);
			item.m_vipGoodsInfo.goodsId = vip.optString("goods_id", null);
			item.m_vipGoodsInfo.price = vip.optString("price", null);
		}
	}

	@Override
	protected void writeJson(ThemeRes item, JSONObject obj) throws JSONException
	{
		obj.put("icon", item.url_icon);
		// m_icon is an Object, so only a String path is written.
		if(item.m_icon instanceof String)
		{
			obj.put("local_icon", item.m_icon);
		}
		obj.put("sub_title", item.m_subTitle);
		obj.put("title_color", Integer.toHexString(item.m_titleColor));
		obj.put("hide", item.m_isHide);
		obj.put("recommend", item.m_recommend);
		obj.put("share_type", item.m_shareType);
		obj.put("dashi_type", item.m_dashiType);
		obj.put("dashi_icon", item.m_dashiIcon);
		putIds(obj, "filters", item.m_filterIDArr);
		putIds(obj, "interplus", item.m_interPlusIDArr);
		putIds(obj, "light_effects", item.m_lightEffectIDArr);
		putIds(obj, "texts", item.m_textIDArr);
		putIds(obj, "watermarks", item.m_watermarkIDArr);
		putIds(obj, "video_heads", item.m_videoTitle);
		putIds(obj, "video_tails", item.m_videoTail);
		if(item.m_goodsInfo != null)
		{
			obj.put("goods", new JSONObject().put("id", item.m_goodsInfo.id).put("goods_id", item.m_goodsInfo.goodsId).put("price", item.m_goodsInfo.price));
		}
		if(item.m_vipGoodsInfo != null)
		{
			obj.put("vip_goods", new JSONObject().put("id", item.m_vipGoodsInfo.id).put("goods_id", item.m_vipGoodsInfo.goodsId).put("price", item.m_vipGoodsInfo.price));
		}
	}

	private static int[] ids(JSONObject obj, String key) throws JSONException
	{
		org.json.JSONArray arr = obj.optJSONArray(key);
		if(arr == null)
		{
			return null;
		}
		int[] out = new int[arr.length()];
		for(int i = 0; i < out.length; i++)
		{
			// getInt throws JSONException on an entry that is not a number, which fails the whole
			// read.
			out[i] = arr.getInt(i);
		}
		return out;
	}

	private static void putIds(JSONObject obj, String key, int[] ids) throws JSONException
	{
		if(ids != null)
		{
			org.json.JSONArray arr = new org.json.JSONArray();
			for(int id : ids)
			{
				arr.put(id);
			}
			obj.put(key, arr);
		}
	}

	/**
	 * Set by openDatabase and cleared by closeDatabase; a close does nothing unless an open came
	 * first.
	 */
	private android.database.sqlite.SQLiteDatabase openDb;

	public synchronized android.database.sqlite.SQLiteDatabase openDatabase()
	{
		openDb = getDatabase();
		return openDb;
	}

	public synchronized void closeDatabase()
	{
		if(openDb != null)
		{
			// populate() runs once per opened database, because a second close finds the field
			// null and skips it.
			populate();
			openDb = null;
		}
	}

	/** the themes of the list (API or built-in) */
	public ArrayList<ThemeRes> getResList(android.content.Context context)
	{
		ArrayList<ThemeRes> list = load(context, null);
		// A null from load becomes an empty list, and the copy lets callers change the result
		// without changing the list load returned.
		return list != null ? new ArrayList<>(list) : new ArrayList<ThemeRes>();
	}

	/** the stored themes */
	public ArrayList<ThemeRes> getDbResList(android.database.sqlite.SQLiteDatabase db)
	{
		return getResList(db);
	}

	/** the listed themes, each as stored where it is */
	public ArrayList<ThemeRes> getThemeResList(android.database.sqlite.SQLiteDatabase db)
	{
		ArrayList<ThemeRes> out = new ArrayList<>();
		// Read into a local once, so the null check and the copy use the same list.
		ArrayList<ThemeRes> listed = latestValue;
		if(listed != null)
		{
			out.addAll(listed);
		}
		for(ThemeRes s : getResList(db))
		{
			// A stored theme replaces the listed theme with the same id, or is appended: listed
			// [1, 2] and stored [2, 3] give [1, stored 2, 3].
			int i = ResourceUtils.indexOfRes(out, s.m_id);
			if(i >= 0)
			{
				out.set(i, s);
			}
			else
			{
				out.add(s);
			}
		}
		return out;
	}

	public ArrayList<ThemeRes> getAllThemeRes(android.database.sqlite.SQLiteDatabase db)
	{
		// A null db means a database is fetched here with getDatabase.
		android.database.sqlite.SQLiteDatabase d = db != null ? db : getDatabase();
		ArrayList<ThemeRes> out = getThemeResList(d);
		// populate() runs only for a database fetched here, not for one the caller passed.
		if(db == null)
		{
			populate();
		}
		return out;
	}

	/** the themes in the user's order: ordered ones first, the rest after in list order */
	public ArrayList<ThemeRes> buildResTree(ArrayList<ThemeRes> list)
	{
		ArrayList<ThemeRes> out = new ArrayList<>();
		if(list == null)
		{
			return out;
		}
		ArrayList<ThemeRes> rest = new ArrayList<>(list);
		for(Integer id : getOrderList())
		{
			// Taking each match out of rest keeps it from appearing twice: list [1, 2, 3, 4] and
			// order [3, 9, 1] give [3, 1, 2, 4], with 9 skipped.
			int i = ResourceUtils.indexOfRes(rest, id);
			if(i >= 0)
			{
				out.add(rest.remove(i));
			}
		}
		out.addAll(rest);
		return out;
	}

	/** the materials manage page's deletion of the listed themes (AbstractResCache.saveResList) */
	public void saveThemeResList(android.content.Context context, ArrayList<ThemeRes> list)
	{
		saveResList(context, list);
	}

	/** moves a theme to the place of another in the user's order and keeps it */
	public void moveOrder(int fromId, int toId)
	{
		ArrayList<Integer> order = getOrderList();
		ResourceUtils.prependMissingIds(order, toId);
		ResourceUtils.prependMissingIds(order, fromId);
		int from = ResourceUtils.indexOfId(order, fromId);
		int to = ResourceUtils.indexOfId(order, toId);
		// The order is changed and saved only when both ids are found and they differ.
		if(from >= 0 && to >= 0 && from != to)
		{
			ResourceUtils.moveId(order, from, to);
			saveOrder();
		}
	}

	/** swaps two themes in the user's order and keeps it */
	public void swapThemes(int fromId, int toId)
	{
		ArrayList<Integer> order = getOrderList();
		ResourceUtils.prependMissingIds(order, toId);
		ResourceUtils.prependMissingIds(order, fromId);
		int a = ResourceUtils.indexOfId(order, fromId);
		int b = ResourceUtils.indexOfId(order, toId);
		// Equal ids still pass this check, and saveOrder runs with the order unchanged.
		if(a >= 0 && b >= 0)
		{
			order.set(a, toId);
			order.set(b, fromId);
			saveOrder();
		}
	}

	@Override
	protected void onItemDeleted(android.content.Context context, ThemeRes item)
	{
		// The base deletion runs before the icon is handed to deleteFiles.
		super.onItemDeleted(context, item);
		if(item != null)
		{
			deleteFiles(item.m_icon);
		}
	}
}
