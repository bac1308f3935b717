/*
 * Stores video text materials through AbsResManager, each with a kind, a url and a local file, and
 * filters them by kind. It also keeps the user's display order for each kind as a map from kind to
 * id list. That map is read lazily from the order file and saved back on request. On deletion, the
 * item's local file goes to deleteFiles.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video_text materials: the material API list, the built-in ones and the downloaded ones. Their
 * kind (1, 2, ...) is the "kind" of their JSON.
 */
public class VideoTextDao extends AbsResManager<VideoTextRes>
{
	private static VideoTextDao instance;

	protected VideoTextDao()
	{
	}

	public static synchronized VideoTextDao getInstance()
	{
		if(instance == null)
		{
			instance = new VideoTextDao();
		}
		return instance;
	}

	@Override
	protected String getTableName()
	{
		return "video_text";
	}

	@Override
	protected String getAssetName()
	{
		return "data_json/video_text.json";
	}

	@Override
	protected int getPageType()
	{
		return 5;
	}

	@Override
	protected String getVersionKey()
	{
		return "RESOURCE_VIDEO_TEXT";
	}

	@Override
	protected VideoTextRes newItem()
	{
		return new VideoTextRes();
	}

	@Override
	protected void readJson(VideoTextRes item, JSONObject obj) throws JSONException
	{
		// With no kind key, the item keeps its current kind.
		item.m_resTypeID = obj.optInt("kind", item.m_resTypeID);
		item.url_res = obj.optString("res", null);
		item.m_res = obj.optString("local_res", null);
	}

	@Override
	protected void writeJson(VideoTextRes item, JSONObject obj) throws JSONException
	{
		obj.put("kind", item.m_resTypeID);
		obj.put("res", item.url_res);
		obj.put("local_res", item.m_res);
	}

	/** the stored materials of a kind */
	public ArrayList<VideoTextRes> getResByType(android.database.sqlite.SQLiteDatabase db, int kind)
	{
		ArrayList<VideoTextRes> out = new ArrayList<>();
		for(VideoTextRes res : getResList(db))
		{
			if(res.m_resTypeID == kind)
			{
				out.add(res);
			}
		}
		return out;
	}

	private final java.util.HashMap<Integer, ArrayList<Integer>> orders = new java.util.HashMap<>();
	private boolean ordersRead;

	/** the user's order of the materials of each kind */
	public synchronized java.util.HashMap<Integer, ArrayList<Integer>> getOrderArr()
	{
		if(!ordersRead)
		{
			// The flag is set before parsing, so the file is read at most once per instance and
			// later calls return the same map.
			ordersRead = true;
			orders.putAll(parseOrderMap(getOrderPath()));
		}
		// The live map is returned; callers change it in place and then call saveOrderArr to keep
		// the change.
		return orders;
	}

	public synchronized void saveOrderArr()
	{
		// Going through getOrderArr loads the file first, so saving before any read does not write
		// an empty map in place of the file's orders.
		ResourceUtils.saveOrderMap(getOrderPath(), getOrderArr());
	}

	/** deletes a downloaded material's row */
	public void deleteRes(android.content.Context context, VideoTextRes res)
	{
		deleteItem(context, res);
	}

	@Override
	protected void onItemDeleted(android.content.Context context, VideoTextRes item)
	{
		super.onItemDeleted(context, item);
		if(item != null)
		{
			deleteFiles(item.m_res);
		}
	}
}
