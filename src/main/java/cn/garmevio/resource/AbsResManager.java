package cn.garmevio.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.CacheCallback;
import cn.garmevio.system.AppConfig;
import cn.garmevio.system.StubHost;

/**
 * The material lists of one kind: the list the material API sends (kept in a cache file), the
 * built-in list of the app's assets, and the downloaded materials, kept in the resource database
 * as rows (id, store_type, json). An item's JSON is the same in the list and in its row; a row
 * adds the paths of its downloaded files.
 */
public abstract class AbsResManager<T extends BaseRes> extends AbstractResCache<T, ArrayList<T>>
{
	/** the material API; the "stub.server" setting points it at the stand-in server */
	public static final String MATERIAL_API = "https://api-material.example/index.php";

	public static String getMaterialApi()
	{
		return StubHost.baseUrl("/material/index.php", MATERIAL_API);
	}

	protected abstract T newItem();

	@SuppressWarnings("unchecked")
	protected AbsResManager()
	{
		BaseRes.setStore(newItem().getClass(), res -> saveItem((T)res));
	}

	/** reads the fields of the kind from the item's JSON (list or row) */
	protected abstract void readJson(T item, JSONObject obj) throws JSONException;

	/** writes the fields of the kind, downloaded paths included */
	protected abstract void writeJson(T item, JSONObject obj) throws JSONException;

	// ---------------------------------------------------------------- the list container

	@Override
	public boolean matches(ArrayList<T> arr, T res)
	{
		return arr != null && res != null && arr.add(res);
	}

	@Override
	public ArrayList<T> createEmpty()
	{
		return new ArrayList<>();
	}

	@Override
	public int sizeOf(ArrayList<T> arr)
	{
		return arr != null ? arr.size() : 0;
	}

	@Override
	public T getItemAt(ArrayList<T> arr, int index)
	{
		return arr != null && index >= 0 && index < arr.size() ? arr.get(index) : null;
	}

	@Override
	public T fetchItemAt(ArrayList<T> arr, int index)
	{
		return getItemAt(arr, index);
	}

	@Override
	public int getId(T item)
	{
		return item.m_id;
	}

	@Override
	public boolean isBuiltin(T res)
	{
		return res != null && res.m_type == BaseRes.TYPE_LOCAL;
	}

	// ---------------------------------------------------------------- JSON

	@Override
	protected T parseItem(JSONObject obj, boolean fromLocal)
	{
		try
		{
			T item = newItem();
			item.m_id = obj.getInt("id");
			item.m_name = obj.optString("name", null);
			item.url_thumb = obj.optString("thumb", null);
			String localThumb = obj.optString("local_thumb", null);
			if(localThumb != null)
			{
				item.m_thumb = localThumb;
			}
			item.m_tjId = obj.optInt("tj_id");
			if(obj.has("store_type"))
			{
				item.m_type = obj.getInt("store_type");
			}
			readJson(item, obj);
			return item;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public JSONObject toJson(T item) throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put("id", item.m_id);
		obj.put("name", item.m_name);
		obj.put("thumb", item.url_thumb);
		if(item.m_thumb instanceof String)
		{
			obj.put("local_thumb", item.m_thumb);
		}
		obj.put("tj_id", item.m_tjId);
		writeJson(item, obj);
		return obj;
	}

	// ---------------------------------------------------------------- files and the API

	@Override
	protected String getCachePath(Context context)
	{
		return AppConfig.getInstance().cachePath + File.separator + "res_" + getTableName() + ".json";
	}

	@Override
	protected String getDefaultPath(Context context)
	{
		return AppConfig.getInstance().cachePath + File.separator + "res_" + getTableName() + ".default.json";
	}

	@Override
	protected String getBaseUrl(Context context)
	{
		return getMaterialApi() + "?r=Material/GetMaterialList";
	}

	@Override
	protected String getVersion()
	{
		return "3.0.0";
	}

	@Override
	protected int getRefreshMsgId()
	{
		return 0;
	}

	/** the items of the app's assets are built in */
	@Override
	protected void cacheItem(T item)
	{
		item.m_type = BaseRes.TYPE_LOCAL;
	}

	/** a new list keeps what the old one knew of downloaded items (their files) */
	@Override
	protected void migrateItems(ArrayList<T> newData, ArrayList<T> oldData)
	{
		if(newData == null || oldData == null)
		{
			return;
		}
		for(T item : newData)
		{
			T old = ResourceUtils.getById(oldData, item.m_id);
			if(old != null && old.isDownloaded() && !item.isDownloaded())
			{
				item.m_type = old.m_type;
				item.m_thumb = old.m_thumb;
			}
		}
	}

	@Override
	protected void onItemDeleted(Context context, T item)
	{
		if(item != null)
		{
			deleteFiles(item.m_thumb);
		}
	}

	/** deletes the files of a deleted item (each path that is a String; a folder with all it holds) */
	protected static void deleteFiles(Object... paths)
	{
		for(Object path : paths)
		{
			if(path instanceof String)
			{
				cn.garmevio.utils.FileUtils2.deletePath((String)path);
			}
		}
	}

	// ---------------------------------------------------------------- the database

	@Override
	protected String getIdColumn()
	{
		return "id";
	}

	@Override
	protected void createTable(SQLiteDatabase db)
	{
		if(db != null)
		{
			db.execSQL("create table if not exists " + getTableName() + " (id integer primary key, store_type integer, json text)");
		}
	}

	@Override
	protected T readRow(Cursor cursor)
	{
		try
		{
			JSONObject obj = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json")));
			obj.put("store_type", cursor.getInt(cursor.getColumnIndexOrThrow("store_type")));
			return parseItem(obj, true);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}

	/** stores a downloaded (or built-in) item, replacing its row */
	public boolean saveItem(T item)
	{
		synchronized(ResourceManager2.updateLock)
		{
			SQLiteDatabase db = getDatabase();
			if(db == null || item == null)
			{
				return false;
			}
			try
			{
				ensureInit();
				createTable(db);
				ContentValues values = new ContentValues();
				values.put("id", item.m_id);
				values.put("store_type", item.m_type);
				values.put("json", toJson(item).toString());
				return db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
			}
			catch(Throwable t)
			{
				t.printStackTrace();
				return false;
			}
			finally
			{
				populate();
			}
		}
	}

	// ---------------------------------------------------------------- what the pages call

	/** the list kept from the last answer (or the built-in one) */
	public void initData(Context context, CacheCallback<ArrayList<T>> callback)
	{
		ArrayList<T> list = load(context, null);
		if(sizeOf(list) == 0)
		{
			list = loadDirect(context, null);
			synchronized(latestLock)
			{
				latestValue = list;
			}
		}
		if(callback != null)
		{
			callback.postResult(list);
		}
	}

	/** asks the material API for the list; force: keep the answer for later without using it now */
	public void updateData(Context context, CacheCallback<ArrayList<T>> callback, boolean force)
	{
		ArrayList<T> list = loadSource(context, null, force);
		if(callback != null)
		{
			callback.postResult(list);
		}
	}

	public void clearData()
	{
		invalidate();
		synchronized(latestLock)
		{
			latestValue = null;
		}
	}

	/** the list: the API's (or the built-in) items, each as downloaded where it is */
	public ArrayList<T> getList(Context context)
	{
		ArrayList<T> list = load(context, null);
		ArrayList<T> out = createEmpty();
		if(list != null)
		{
			out.addAll(list);
		}
		SQLiteDatabase db = getDatabase();
		ArrayList<T> stored = getResList(db);
		populate();
		for(T s : stored)
		{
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

	/** the stored (downloaded and built-in) items */
	public ArrayList<T> getResList(SQLiteDatabase db)
	{
		ArrayList<T> out = findByIds(db, null);
		return out != null ? out : createEmpty();
	}

	/** the items of the ids, in their order: stored ones first, else from the list */
	public ArrayList<T> getResByIds(SQLiteDatabase db, int[] ids)
	{
		ArrayList<T> out = createEmpty();
		if(ids == null || ids.length == 0)
		{
			return out;
		}
		ArrayList<T> stored = findByIds(db, ids);
		ArrayList<T> listed = latestValue;
		for(int id : ids)
		{
			T item = ResourceUtils.getById(stored, id);
			if(item == null && listed != null)
			{
				item = ResourceUtils.getById(listed, id);
			}
			if(item != null)
			{
				out.add(item);
			}
		}
		return out;
	}

	/** the new materials were seen: the count of the newest id is kept */
	public void clearNewFlag(Context context)
	{
		persistSavedCount(context);
	}

	public ArrayList<Integer> getOrderIds()
	{
		return getOrderList();
	}

	protected String getOrderPath()
	{
		return AppConfig.getInstance().cachePath + File.separator + "order_" + getTableName() + ".json";
	}

	public void saveOrder()
	{
		setOrder(getOrderPath());
	}

	@Override
	protected void fillOrder(ArrayList<Integer> orderIds)
	{
		loadOrder(null, getOrderPath());
	}
}
