/*
 * Reuses the video head manager for video tail clips: it swaps in the "video_tail" table, its own
 * asset JSON, order and cache files under the resource directory, and its own one-time flags.
 * Every item it builds, from a JSON entry or a table row, is marked with isHead false so tails can
 * be told apart from heads. initDatabase, onItemDeleted, fillOrder and clearCache repeat the head
 * logic step for step but point at the tail paths, because the inherited versions use the head
 * manager's static paths. prepareItem likewise unpacks archives from the "video_tail" asset
 * folder.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import app.util.zip.ZipUtils;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.utils.FileUtils2;

public class VideoTailManager extends VideoHeadManager
{
	/**
	 * A separate field from the parent's instance, so this getInstance hides the parent's and each
	 * class keeps one instance of its own.
	 */
	private static VideoTailManager instance2;
	private VideoTailManager(){ }
	public synchronized static VideoTailManager getInstance()
	{
		if(instance2 == null)
		{
			instance2 = new VideoTailManager();
		}
		return instance2;
	}

	@Override
	protected String getTableName() { return "video_tail"; }

	@Override
	protected String getAssetName() { return "data_json/video_tail.json"; }

	@Override
	protected String getVersionKey(){ return "RESOURCE_VIDEO_TAIL";	}

	@Override
	protected int getPageType(){ return 10; }


	/**
	 * These sit in resDir, which the one-time "video_tail_clear" step deletes entirely, order and
	 * cache files included.
	 */
	public static final String orderPath2 = ResourceConfig.getInstance().resDir  + "/order.xxxx";
	public static final String cachePath2 = ResourceConfig.getInstance().resDir  + "/cache.xxxx";


	@Override
	protected String getCachePath(Context ctx)
	{
		return cachePath2;
	}
	@Override
	protected String getDefaultPath(Context ctx)
	{
		return null;
	}


	//db
	@Override
	protected void initDatabase(SQLiteDatabase db)
	{
		Context ctx = StatsPage.create().getAppContext();
		if (db != null)
		{
			boolean update = false;
			boolean refresh = deleteUnlisted(db);

			// Same first-run wipe as for heads, but it clears the video_tail table and the whole
			// resource directory.
			if (SettingsStorage.isAbsent(ctx, (Object) "video_tail_clear")){
				if (db != null){
					db.execSQL("delete from video_tail");
				}

				FileUtils2.deletePath(ResourceConfig.getInstance().resDir);

				SettingsStorage.setFlag(ctx, "video_tail_clear");
			}

			ArrayList<VideoHeadTailRes> temp = null;
			// Uses its own refresh flag, so the tail table is reloaded independently of the head
			// table.
			if(SettingsStorage.isAbsent(ctx, (Object) "video_tail_need_refresh_database_2.3.17")
					|| refresh)
			{
				temp = (ArrayList<VideoHeadTailRes>) loadDirect(ctx, null);
			}

			if (temp != null){
				//删除本地模板
				deleteLocalItems(db);

				for (VideoHeadTailRes res : temp){
					insertItem(db, res);
					if (ResUtils.indexOfId(getOrderList(), res.m_id) < 0)
						getOrderList().add(res.m_id);
					update = true;
				}
				SettingsStorage.setFlag(ctx, "video_tail_need_refresh_database_2.3.17");
			}

			ArrayList<VideoHeadTailRes> out = (ArrayList<VideoHeadTailRes>) findByIds(db, null);
			if (ResUtils.prependMissingFromList(out, getOrderList()) || update){
				clearCache();
			}
		}
	}
	@Override
	protected void onItemDeleted(Context ctx, VideoHeadTailRes res)
	{
		VideoHeadTailRes orig = null;
		orig = (VideoHeadTailRes) getDefaultItem(res.m_id);

		int index = ResUtils.indexOfId(this.getOrderList(), res.m_id);
		if (index >= 0)
		{
			this.getOrderList().remove(index);
			// Saved to the tail order file; the inherited onItemDeleted would write the head path.
			setOrder(orderPath2);
		}

		if(orig != null){
			orig.m_type = 4;
			orig.local_url = null;
			orig.local_cover = null;
		}
		FileUtils2.deletePath(res.local_cover);
		FileUtils2.deletePath(res.local_url);
	}
	@Override
	protected void fillOrder(ArrayList<Integer> dst)
	{
		super.fillOrder(dst);
		loadOrder(StatsPage.create().getAppContext(), orderPath2);
	}
	@Override
	public boolean insertItem(SQLiteDatabase db, VideoHeadTailRes obj)
	{
		if (db != null && obj != null)
		{
			return db.insertWithOnConflict(getTableName(), null, toContentValues(obj), SQLiteDatabase.CONFLICT_REPLACE) >= 0;
		}
		return false;
	}
	/**
	 * Base readRow never sets isHead, so tail rows are marked here.
	 */
	@Override
	protected VideoHeadTailRes readRow(Cursor cursor)
	{
		VideoHeadTailRes res = super.readRow(cursor);
		res.isHead = false;
		return res;
	}
	/**
	 * Same unzip and prefixing steps as the head version, with archives and images read from the
	 * "video_tail" asset folder; likewise it should run only once per item.
	 */
	@Override
	protected void prepareItem(VideoHeadTailRes item)
	{
		item.m_type = 1;
		String zipUrl = item.local_url;
		final String zipUrlAbs = item.GetSaveParentPath() + File.separator + zipUrl;
		if (zipUrlAbs.endsWith(".zip"))
		{
			final String unzipDir = FileUtils2.getDirPath(zipUrlAbs) + "/.nomeida/" + item.m_id;
			File unzipTarget = new File(unzipDir);
			if (unzipTarget != null && unzipTarget.exists() && unzipTarget.isDirectory())
			{
				FileUtils2.deletePath(unzipDir);
			}
			final String path = "video_tail" + "/" + item.local_url;
			try
			{
				ZipUtils.unzipFromAssets(StatsPage.create().getAppContext(), path, unzipDir, false);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			item.local_url = unzipDir;
		}
		item.m_thumb = "video_tail" + "/" + item.m_thumb;
		item.local_cover = "video_tail" + "/" + item.local_cover;
	}

	@Override
	protected int getResourceType(){ return 26; }
	@Override
	protected VideoHeadTailRes parseItem(JSONObject obj, boolean fromAsset)
	{
		// A null from the parent is passed through; partially parsed items are still marked as
		// tails.
		VideoHeadTailRes res = super.parseItem(obj, fromAsset);
		if(res != null){
			res.isHead = false;
		}
		return res;
	}

	@Override
	public void clearCache()
	{
		setOrder(orderPath2);
	}
}
