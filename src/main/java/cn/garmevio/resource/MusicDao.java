/*
 * Stores music materials through AbsResManager by giving its table, bundled JSON asset, version
 * key and item factory, and mapping each MusicRes to and from JSON. A downloaded piece is found on
 * disk as the folder m_res plus fileName. getLocalMusicList keeps only pieces whose file exists,
 * and deleteMusic removes both the file and the row. clearCache deletes the file at getCachePath
 * and then calls clearData.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The music of the video editor: the material API list, the built-in pieces and the downloaded ones.
 */
public class MusicDao extends AbsResManager<MusicRes>
{
	private static MusicDao instance;

	protected MusicDao()
	{
	}

	public static synchronized MusicDao getInstance()
	{
		if(instance == null)
		{
			instance = new MusicDao();
		}
		return instance;
	}

	@Override
	protected String getTableName()
	{
		return "music";
	}

	@Override
	protected String getAssetName()
	{
		return "data_json/music.json";
	}

	@Override
	protected int getPageType()
	{
		return 7;
	}

	@Override
	protected String getVersionKey()
	{
		return "RESOURCE_MUSIC";
	}

	@Override
	protected MusicRes newItem()
	{
		return new MusicRes();
	}

	@Override
	protected void readJson(MusicRes item, JSONObject obj) throws JSONException
	{
		item.author = obj.optString("author", null);
		item.url_res = obj.optString("res", null);
		item.duration = obj.optInt("duration", 0);
		// Folder and file name are read only when local_dir is present, so a listed piece that is
		// not downloaded keeps both as null.
		if(obj.has("local_dir"))
		{
			item.m_res = obj.getString("local_dir");
			item.fileName = obj.optString("file_name", null);
		}
	}

	@Override
	protected void writeJson(MusicRes item, JSONObject obj) throws JSONException
	{
		obj.put("author", item.author);
		obj.put("res", item.url_res);
		obj.put("duration", item.duration);
		// Written only for a downloaded piece; org.json drops a file_name key whose value is null,
		// and readJson reads that back as null.
		if(item.m_res != null)
		{
			obj.put("local_dir", item.m_res.toString());
			obj.put("file_name", item.fileName);
		}
	}

	/** the downloaded music whose file is still there */
	public ArrayList<MusicRes> getLocalMusicList(android.content.Context context)
	{
		ArrayList<MusicRes> out = new ArrayList<>();
		android.database.sqlite.SQLiteDatabase db = getDatabase();
		for(MusicRes m : getResList(db))
		{
			// The path is folder, separator, then name, so /m/music and a.mp3 give /m/music/a.mp3;
			// a missing file or a directory is skipped.
			if(m.m_res != null && m.fileName != null && new java.io.File(m.m_res + java.io.File.separator + m.fileName).isFile())
			{
				out.add(m);
			}
		}
		populate();
		return out;
	}

	/** deletes the music's files and rows */
	public void deleteMusic(android.content.Context context, ArrayList<MusicRes> list)
	{
		if(list == null)
		{
			return;
		}
		for(MusicRes m : list)
		{
			if(m.m_res != null && m.fileName != null)
			{
				new java.io.File(m.m_res + java.io.File.separator + m.fileName).delete();
			}
			deleteItem(context, m);
		}
	}

	/** forgets the kept list of the API */
	public void clearCache(android.content.Context context)
	{
		new java.io.File(getCachePath(context)).delete();
		clearData();
	}
}
