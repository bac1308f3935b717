package com.elnenor.resource.inter;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.CacheCallback;
import app.cache2.CacheKey;
import cn.garmevio.resource.AbsResManager;

/**
 * The music templates of the material list: the list the material API sends (or the built-in one)
 * with each downloaded template as stored. A template is unpacked into its own folder.
 */
public class InterResManager extends AbsResManager<InterRes>
{
	private static InterResManager instance;

	protected InterResManager()
	{
	}

	public static synchronized InterResManager getInstance()
	{
		if(instance == null)
		{
			instance = new InterResManager();
		}
		return instance;
	}

	@Override
	protected String getTableName()
	{
		return "music_template";
	}

	@Override
	protected String getAssetName()
	{
		return "data_json/music_template.json";
	}

	@Override
	protected int getPageType()
	{
		return 11;
	}

	@Override
	protected String getVersionKey()
	{
		return "RESOURCE_MUSIC_TEMPLATE";
	}

	@Override
	protected InterRes newItem()
	{
		return new InterRes();
	}

	@Override
	protected void readJson(InterRes item, JSONObject obj) throws JSONException
	{
		item.title = obj.optString("title", item.m_name);
		item.duration = obj.optInt("duration");
		item.maxPicNum = obj.optInt("max_pic_num");
		item.url_res = obj.optString("res", null);
		item.localPath = obj.optString("local_res", null);
		item.authorHead = obj.optString("author_head", null);
		item.authorName = obj.optString("author_name", null);
		item.path = obj.optString("video", null);
	}

	@Override
	protected void writeJson(InterRes item, JSONObject obj) throws JSONException
	{
		obj.put("title", item.title);
		obj.put("duration", item.duration);
		obj.put("max_pic_num", item.maxPicNum);
		obj.put("res", item.url_res);
		obj.put("local_res", item.localPath);
		obj.put("author_head", item.authorHead);
		obj.put("author_name", item.authorName);
		obj.put("video", item.path);
	}

	/** asks for the list again on a pool thread; the callback gets the answer */
	public void load(Context context, CacheKey key, boolean force, CacheCallback<ArrayList<InterRes>> callback)
	{
		loadAsyncRefresh(context, key, force, callback);
	}

	/** the templates: the list's, each as downloaded where it is */
	public ArrayList<InterRes> getInterRes(Context context)
	{
		return getList(context);
	}

	public ArrayList<InterRes> getInterResList(Context context)
	{
		return getList(context);
	}

	/** the folder the template is unpacked into */
	public String getResFolder(InterRes res)
	{
		return res.GetSaveParentPath() + File.separator + res.m_id;
	}

	public String getFileDir(InterRes res)
	{
		return getResFolder(res);
	}

	public String getOutputDir(InterRes res)
	{
		return getResFolder(res);
	}
}
