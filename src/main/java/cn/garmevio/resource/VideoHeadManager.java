/*
 * Keeps the catalogue of video head clips in sync between three sources: the bundled asset JSON,
 * the remote template list and the "video_head" SQLite table, with an order list saved to a file
 * under the temp directory. On table creation, initDatabase reloads the asset list when a one-time
 * flag or deleteUnlisted asks for it, rewrites the rows and extends the order list. Rows go to the
 * table through toContentValues and come back through readRow. Bundled items are made usable by
 * prepareItem, which unzips their asset archive, and mergeFields folds downloaded entries into
 * those bundled items. VideoTailManager reuses all of this for tail clips by overriding the table,
 * paths and flags.
 */
package cn.garmevio.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.view.ColorMath;
import app.util.zip.ZipUtils;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.StubHost;
import cn.garmevio.utils.FileUtils2;

public class VideoHeadManager extends AbsResManager<VideoHeadTailRes>
{
	private static VideoHeadManager instance;
	protected VideoHeadManager(){ }
	/**
	 * The constructor is protected so VideoTailManager can subclass it; that subclass keeps its
	 * own singleton, so the two instances never share state through this field.
	 */
	public synchronized static VideoHeadManager getInstance()
	{
		if(instance == null)
		{
			instance = new VideoHeadManager();
		}
		return instance;
	}

	@Override
	protected String getIdColumn(){ return "id"; }

	@Override
	protected String getTableName() { return "video_head"; }

	@Override
	protected String getAssetName() { return "data_json/video_head.json"; }

	@Override
	protected String getVersionKey(){ return "RESOURCE_VIDEO_HEAD";	}

	@Override
	protected int getPageType(){ return 9; }

	@Override
	public ArrayList<VideoHeadTailRes> createEmpty()
	{
		return new ArrayList<>();
	}

	@Override
	protected VideoHeadTailRes newItem()
	{
		return new VideoHeadTailRes();
	}

	/**
	 * Items are read by parseItem and kept in the table's own columns (readRow, toContentValues);
	 * these give the same fields as JSON.
	 */
	@Override
	protected void readJson(VideoHeadTailRes item, JSONObject obj)
	{
		item.cover = obj.optString("cover", null);
		item.download_url = obj.optString("download_url", null);
		item.local_cover = obj.optString("local_cover", null);
		item.local_url = obj.optString("local_url", null);
		item.order = obj.optInt("order");
		item.duration = obj.optInt("time");
	}

	@Override
	protected void writeJson(VideoHeadTailRes item, JSONObject obj) throws org.json.JSONException
	{
		obj.put("cover", item.cover);
		obj.put("download_url", item.download_url);
		obj.put("local_cover", item.local_cover);
		obj.put("local_url", item.local_url);
		obj.put("order", item.order);
		obj.put("time", item.duration);
	}

	@Override
	protected String getVersion()
	{
		// Concatenation yields the string "3.0.0".
		return 3 + "." + 0 + "." + 0;
	}


	/**
	 * Both paths are built once, when the class loads, from ResourceConfig's tempDir; the one-time
	 * clear in initDatabase deletes that whole directory, including the order file written here.
	 */
	public static final String orderPath = ResourceConfig.getInstance().tempDir  + "/order.xxxx";
	public static final String cachePath = ResourceConfig.getInstance().tempDir  + "/cache.xxxx";
	public static String templateListUrl = "https://api-material.example/index.php?r=Template/GetTemplateList";

	@Override
	protected String getBaseUrl(Context ctx)
	{
		// The "stub.server" setting points the template list at the stand-in material API.
		return StubHost.baseUrl("/material/index.php?r=Template/GetTemplateList", templateListUrl);
	}
	@Override
	protected String getCachePath(Context ctx)
	{
		return cachePath;
	}
	@Override
	protected String getDefaultPath(Context ctx)
	{
		return null;
	}
	public ArrayList<VideoHeadTailRes> loadByIds(SQLiteDatabase db, int[] ids)
	{
		return loadByIds(db, ids, false);
	}
	/**
	 * Looks up the rows for ids and returns them ordered as in ids; with strict false, ids missing
	 * from the table fall back to getDefaultItem.
	 */
	public ArrayList<VideoHeadTailRes> loadByIds(SQLiteDatabase db, int[] ids, boolean strict)
	{
		ArrayList<VideoHeadTailRes> out = new ArrayList<VideoHeadTailRes>();
		if (ids != null)
		{
			out = (ArrayList<VideoHeadTailRes>) findByIds(db, ids);
			// When strict is set or every id was found, the rows are only reordered and missing
			// ids are simply absent; for example ids {5, 9, 2} with only 5 and 2 stored gives [5,
			// 2] under strict.
			if (strict || ids.length == out.size())
			{
				out = ResUtils.getByIds(out, ids);
			} else
			{
				// Non-strict path: each id is taken from the table first, then from the default
				// items, and is dropped only if neither has it, so {5, 9, 2} can give [5, 9, 2]
				// when 9 is a default item.
				ArrayList<VideoHeadTailRes> resolved = new ArrayList<>();
				for (int id : ids)
				{
					VideoHeadTailRes res = ResUtils.getById(out, id);
					if (res == null)
						res = (VideoHeadTailRes) getDefaultItem(id);
					if (res != null)
						resolved.add(res);
				}
				out = ResUtils.getByIds(resolved, ids);
			}
		}
		return out;
	}
	/**
	 * Returns the table rows in the sequence of the order list, skipping ordered ids with no row;
	 * the result is empty when the order list is empty or db is null.
	 */
	public ArrayList<VideoHeadTailRes> loadCached(SQLiteDatabase db)
	{
		ArrayList<VideoHeadTailRes> list = new ArrayList<VideoHeadTailRes>();
		ArrayList<Integer> ids = getOrderList();
		if (ids != null && ids.size() >= 1)
		{
			if (db != null)
			{
				ArrayList<VideoHeadTailRes> temp = (ArrayList<VideoHeadTailRes>) queryFiltered(db, null, null, null);
				for (Integer id : ids)
				{
					VideoHeadTailRes res = ResUtils.getById(temp, id);
					if (res != null)
						list.add(res);
				}
			}
		}
		return list;
	}


	//db
	@Override
	protected void createTable(SQLiteDatabase db)
	{
		if (db != null)
		{
			// The column names, including "statisitcalID" and "order1", must match the keys used
			// by toContentValues and readRow exactly, or values are lost between write and read.
			db.execSQL("create table if not exists " + getTableName() + " (id integer primary key, statisitcalID integer, name text, search_key integer, local_cover text, tag_color integer, local_url text, order1 integer, duration integer, thumbnail text, res_arr text, store_type integer)");
			initDatabase(db);
		}
	}
	protected void initDatabase(SQLiteDatabase db)
	{
		Context ctx = StatsPage.create().getAppContext();
		if (db != null)
		{
			boolean update = false;
			// deleteUnlisted runs first and its result forces the asset reload below, even when
			// the refresh flag is already stored.
			boolean refresh = deleteUnlisted(db);

			// One-time wipe: while the "video_head_clear" flag is absent the table and the whole
			// temp directory are cleared, then the flag is set so later starts skip this.
			if (SettingsStorage.isAbsent(ctx, (Object) "video_head_clear")){
				if (db != null){
					db.execSQL("delete from video_head");
				}

				FileUtils2.deletePath(ResourceConfig.getInstance().tempDir);

				SettingsStorage.setFlag(ctx, "video_head_clear");
			}

			ArrayList<VideoHeadTailRes> temp = null;
			// The asset list is reloaded only when this flag is missing or deleteUnlisted reported
			// a change; otherwise temp stays null and the rows are left as they are.
			if(SettingsStorage.isAbsent(ctx, (Object) "video_head_need_refresh_database_2.1.0")
					|| refresh)
			{
				temp = (ArrayList<VideoHeadTailRes>) loadDirect(ctx, null);
			}

			// Local rows are removed before the asset items are reinserted, and each insert
			// replaces any row with the same id.
			if (temp != null){
				//删除本地模板
				deleteLocalItems(db);

				for (VideoHeadTailRes res : temp){
					insertItem(db, res);
					// Each inserted id is appended to the order list unless it is already present.
					if (ResUtils.indexOfId(getOrderList(), res.m_id) < 0)
						getOrderList().add(res.m_id);
					update = true;
				}
				SettingsStorage.setFlag(ctx, "video_head_need_refresh_database_2.1.0");
			}

			ArrayList<VideoHeadTailRes> out = (ArrayList<VideoHeadTailRes>) findByIds(db, null);
			// Any stored id missing from the order list is added to its front; if that changed the
			// list or rows were inserted, clearCache saves the order file.
			if (ResUtils.prependMissingFromList(out, getOrderList()) || update){
				clearCache();
			}
		}
	}
	@Override
	protected void onItemDeleted(Context ctx, VideoHeadTailRes res)
	{
		// The default copy of the deleted item is updated in memory so it reads as not yet
		// downloaded.
		VideoHeadTailRes orig = null;
		orig = (VideoHeadTailRes) getDefaultItem(res.m_id);

		int index = ResUtils.indexOfId(this.getOrderList(), res.m_id);
		if (index >= 0)
		{
			this.getOrderList().remove(index);
			setOrder(orderPath);
		}

		// Type 4 with no local paths is the state parseItem gives items from the remote list.
		if(orig != null){
			orig.m_type = 4;
			orig.local_url = null;
			orig.local_cover = null;
		}
		FileUtils2.deletePath(res.local_cover);
		FileUtils2.deletePath(res.local_url);
	}
	/**
	 * After the base class fills the list, the order saved at orderPath is loaded.
	 */
	@Override
	protected void fillOrder(ArrayList<Integer> dst)
	{
		super.fillOrder(dst);
		loadOrder(StatsPage.create().getAppContext(), orderPath);
	}
	/**
	 * Converts an item to one table row; returns null for a null item.
	 */
	protected ContentValues toContentValues(VideoHeadTailRes obj)
	{
		if (obj == null)
		{
			return null;
		}
		ArrayList<FontRes> fontList = obj.m_resArr;
		FontRes fontRes;
		ContentValues out = new ContentValues();
		out.put("id", obj.m_id);
		out.put("statisitcalID", obj.m_tjId);
		out.put("name", obj.m_name);
		out.put("search_key", obj.search_key);
		out.put("local_cover", obj.local_cover);
		out.put("tag_color", obj.tag_color);
		out.put("local_url", obj.local_url);
		out.put("order1", obj.order);
		out.put("duration", obj.duration);
		// Only a String thumbnail is stored; any other m_thumb value is written as an empty
		// string.
		out.put("thumbnail", obj.m_thumb instanceof String ? (String) obj.m_thumb : "");
		// The resource list is stored as a JSON array of objects with id, size and zip_url; an
		// entry whose put throws is left out and the rest are still written.
		JSONArray array = new JSONArray();
		if (fontList != null)
		{
			int length = fontList.size();
			for (int i = 0; i < length; ++i)
			{
				fontRes = obj.m_resArr.get(i);
				JSONObject temp = new JSONObject();
				try
				{
					temp.put("id", fontRes.m_id);
					temp.put("size", fontRes.m_size);
					temp.put("zip_url", fontRes.url_res);

					array.put(temp);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// An item without a resource list is stored as "[]", which readRow parses back to an empty
		// list.
		out.put("res_arr", array.toString());
		out.put("store_type", obj.m_type);
		return out;
	}
	/**
	 * Rebuilds an item from the columns toContentValues wrote; cover and download_url are not
	 * stored, so they stay unset on items read back.
	 */
	@Override
	protected VideoHeadTailRes readRow(Cursor cursor)
	{
		VideoHeadTailRes out = new VideoHeadTailRes();
		int columnID = cursor.getColumnIndex("id");
		out.m_id = cursor.getInt(columnID);
		columnID = cursor.getColumnIndex("statisitcalID");
		out.m_tjId = cursor.getInt(columnID);
		columnID = cursor.getColumnIndex("name");
		out.m_name = cursor.getString(columnID);
		columnID = cursor.getColumnIndex("search_key");
		out.search_key = cursor.getInt(columnID);
		columnID = cursor.getColumnIndex("local_cover");
		out.local_cover = cursor.getString(columnID);
		columnID = cursor.getColumnIndex("tag_color");
		out.tag_color = cursor.getInt(columnID);
		columnID = cursor.getColumnIndex("local_url");
		out.local_url = cursor.getString(columnID);
		columnID = cursor.getColumnIndex("order1");
		out.order = cursor.getInt(columnID);
		columnID = cursor.getColumnIndex("thumbnail");
		out.m_thumb = cursor.getString(columnID);
		columnID = cursor.getColumnIndex("duration");
		out.duration = cursor.getInt(columnID);
		columnID = cursor.getColumnIndex("res_arr");
		// An empty or unparseable res_arr leaves m_resArr at its default; the parse error is
		// printed and the row still loads.
		String json = cursor.getString(columnID);
		if (!TextUtils.isEmpty(json))
		{
			try
			{
				out.m_resArr = LocationHelper.parseFontArray(new JSONArray(json));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		columnID = cursor.getColumnIndex("store_type");
		out.m_type = cursor.getInt(columnID);
		return out;
	}
	/**
	 * Builds an item from one JSON entry; getString throws on a missing key and parseInt on a
	 * non-number, and the catch then returns the item filled only up to that field.
	 */
	@Override
	protected VideoHeadTailRes parseItem(JSONObject obj, boolean fromAsset)
	{
		VideoHeadTailRes res = null;
		try
		{
			res = new VideoHeadTailRes();
			// Asset entries carry local paths and get type 2; remote entries carry URLs and get
			// type 4.
			if (fromAsset)
			{
				res.m_type = 2;
				res.m_thumb = obj.getString("thumb");
				res.local_cover = obj.getString("cover");
				res.local_url = obj.getString("download_url");
			} else
			{
				res.m_type = 4;
				res.url_thumb = obj.getString("thumb");
				res.cover = obj.getString("cover");
				res.download_url = obj.getString("download_url");
			}
			// Numeric fields arrive as strings; an empty string leaves the field at its default
			// instead of throwing.
			String temp = obj.getString("id");
			if (temp != null && temp.length() > 0)
			{
				res.m_id = Integer.parseInt(temp);
			}
			temp = obj.getString("search_key");
			if (temp != null && temp.length() > 0)
			{
				res.search_key = Integer.parseInt(temp);
			}
			temp = obj.getString("tj_id");
			if (temp != null && temp.length() > 0)
			{
				res.m_tjId = Integer.parseInt(temp);
			}
			temp = obj.getString("order");
			if (temp != null && temp.length() > 0)
			{
				res.order = Integer.parseInt(temp);
			}
			temp = obj.getString("time");
			if (temp != null && temp.length() > 0)
			{
				res.duration = Integer.parseInt(temp);
			}
			res.m_name = obj.getString("name");
			// res_arr is used only when it is a JSON array; other values leave m_resArr unset.
			Object resArr = obj.get("res_arr");
			if (resArr != null && resArr instanceof JSONArray)
			{
				res.m_resArr = LocationHelper.parseFontArray((JSONArray) resArr);
			}
			temp = obj.getString("tag_color");
			if (temp != null && temp.length() > 0)
			{
				res.tag_color = ColorMath.parseColor(temp);
			}
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Returns true when SQLite reports a row id, since insertWithOnConflict returns -1 on failure;
	 * with CONFLICT_REPLACE a row with the same id is overwritten.
	 */
	public boolean insertItem(SQLiteDatabase db, VideoHeadTailRes obj)
	{
		if (db != null && obj != null)
		{
			return db.insertWithOnConflict(getTableName(), null, toContentValues(obj), SQLiteDatabase.CONFLICT_REPLACE) >= 0;
		}
		return false;
	}

	//overload
	@Override
	protected void cacheItem(VideoHeadTailRes item)
	{
		prepareItem(item);
	}
	@Override
	protected void merge(ArrayList<VideoHeadTailRes> res, ArrayList<VideoHeadTailRes> data)
	{
		mergeFields(res, data);
	}
	/**
	 * Turns a bundled asset item into a usable one: type 1, the zip unpacked and the asset paths
	 * prefixed with the "video_head" folder; the prefixing is not idempotent, so a second call on
	 * one item prefixes twice.
	 */
	protected void prepareItem(VideoHeadTailRes item)
	{
		item.m_type = 1;
		String zipUrl = item.local_url;
		// The ".zip" check runs on the joined path, so a local_url of "a.zip" on an item whose
		// save parent is P checks "P/a.zip".
		final String zipUrlAbs = item.GetSaveParentPath() + File.separator + zipUrl;
		if (zipUrlAbs.endsWith(".zip"))
		{
			// Unpacks into a ".nomeida" folder named by the item id beside the archive; an
			// existing folder is deleted first so no files from an older unzip remain.
			final String unzipDir = FileUtils2.getDirPath(zipUrlAbs) + "/.nomeida/" + item.m_id;
			File unzipTarget = new File(unzipDir);
			if (unzipTarget != null && unzipTarget.exists() && unzipTarget.isDirectory())
			{
				FileUtils2.deletePath(unzipDir);
			}
			final String path = "video_head" + "/" + item.local_url;
			try
			{
				ZipUtils.unzipFromAssets(StatsPage.create().getAppContext(), path, unzipDir, false);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			item.local_url = unzipDir;
		}
		// m_thumb and local_cover are always prefixed, zip or not, making them asset paths
		// relative to the asset root.
		item.m_thumb = "video_head" + "/" + item.m_thumb;
		item.local_cover = "video_head" + "/" + item.local_cover;
	}
	/**
	 * For each item in dst with a match by id in data, the matching data item takes the place of
	 * the dst item at that index.
	 */
	protected void mergeFields(ArrayList<VideoHeadTailRes> dst, ArrayList<VideoHeadTailRes> data)
	{
		if (dst != null && data != null)
		{
			Field[] dstFields = VideoHeadTailRes.class.getDeclaredFields();
			int length = dst.size();
			for (int i = 0; i < length; i++)
			{
				VideoHeadTailRes dstItem = dst.get(i);
				VideoHeadTailRes nativeItem = ResUtils.getById(data, dstItem.m_id);
				if (nativeItem != null)
				{
					// These four fields end on the data item with its own values, both when the
					// reflective copy below overwrites them and when it does not reach them.
					dstItem.m_type = nativeItem.m_type;

					dstItem.m_thumb = nativeItem.m_thumb;
					dstItem.local_url = nativeItem.local_url;
					dstItem.local_cover = nativeItem.local_cover;

					// Only fields declared by VideoHeadTailRes itself are copied, final ones are
					// skipped, and a field whose reflective get or set throws is skipped without
					// notice.
					for (int j = 0; j < dstFields.length; j++)
					{
						try
						{
							//不替换final变量
							if(Modifier.isFinal(dstFields[j].getModifiers())){
								continue;
							}
							Object obj = dstFields[j].get(dstItem);
							dstFields[j].set(nativeItem, obj);

						} catch (Exception e)
						{
						}
					}
					// The replaced dst entry now holds the data item carrying dst's copied values.
					dst.set(i, nativeItem);
				}
			}
		}
	}
	public int getResId(BaseRes res)
	{
		return getId((VideoHeadTailRes) res);
	}

	protected int getResourceType(){ return 25; }
	@Override
	public boolean isAvailable(VideoHeadTailRes other){ return isDownloaded(other); }
	@Override
	public int sizeOf(ArrayList<VideoHeadTailRes> list)
	{
		return countItems(list);
	}
	public BaseRes findInList(Object list, int i)
	{
		return getItem((ArrayList<VideoHeadTailRes>) list, i);
	}
	@Override
	public VideoHeadTailRes fetchItemAt(ArrayList<VideoHeadTailRes> list, int i)
	{
		return getItemAt(list, i);
	}
	@Override
	public boolean matches(ArrayList<VideoHeadTailRes> list, VideoHeadTailRes res)
	{
		return addItem(list, res);
	}
	public boolean hasLocalFiles(BaseRes other){ return hasFiles((VideoHeadTailRes) other); }
	/**
	 * Needs a local path first, then checks that local_url exists among the app's assets.
	 */
	public boolean isDownloaded(VideoHeadTailRes res)
	{
		boolean ret = hasFiles(res);
		if (ret)
		{
			ret = ResUtils.allAssetsExist(StatsPage.create().getAppContext(), new String[]{res.local_url});
		}
		return ret;
	}
	/**
	 * True when at least one of local_url and local_cover is non-empty; false for a null item.
	 */
	public boolean hasFiles(VideoHeadTailRes res)
	{
		boolean ret = false;
		if (res != null)
		{
			ret = ResUtils.anyNotEmpty(new Object[]{res.local_url, res.local_cover});
		}
		return ret;
	}


	/**
	 * Saves the current order list through setOrder at orderPath.
	 */
	public void clearCache()
	{
		setOrder(orderPath);
	}


	//data
	public int countItems(ArrayList<VideoHeadTailRes> list)
	{
		if (list != null)
		{
			return list.size();
		}
		return 0;
	}
	/**
	 * Appends when both arguments are non-null but returns false in every case, so matches does
	 * too.
	 */
	public boolean addItem(ArrayList<VideoHeadTailRes> list, VideoHeadTailRes res)
	{
		if (list != null && res != null)
		{
			list.add(res);
		}
		return false;
	}
	public int getId(VideoHeadTailRes res)
	{
		if (res != null)
		{
			return res.m_id;
		}
		return 0;
	}
	public VideoHeadTailRes getItem(ArrayList<VideoHeadTailRes> list, int position)
	{
		VideoHeadTailRes res = null;
		res = ResUtils.getById(list, position);
		return res;
	}
	public VideoHeadTailRes getItemAt(ArrayList<VideoHeadTailRes> list, int index)
	{
		if (list != null && index >= 0 && index < list.size())
		{
			return list.get(index);
		}
		return null;
	}


	/**
	 * Ordered table rows come first, then the lazily loaded items whose ids are not among them, so
	 * each id appears once when both sources have it.
	 */
	public ArrayList<VideoHeadTailRes> loadAll(Context ctx, SQLiteDatabase db)
	{
		ArrayList<VideoHeadTailRes> out = new ArrayList<VideoHeadTailRes>();
		ArrayList<VideoHeadTailRes> cached = loadCached(db);
		out.addAll(cached);
		ArrayList<VideoHeadTailRes> native_get = getLazy(ctx, null);
		if (native_get != null)
		{
			for (VideoHeadTailRes res : native_get)
			{
				int index = ResUtils.indexOfRes(cached, res.m_id);
				if (index == -1)
				{
					out.add(res);
				}
			}
		}

		return out;
	}
}
