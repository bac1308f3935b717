package com.elnenor.admasterlibs.data;

import com.elnenor.admasterlibs.AdUtils;

import cn.garmevio.resource.DownloadTaskQueue;
import cn.garmevio.resource.ResourceManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 开屏广告: the splash ad. Its images or video (url_adm, downloaded to mAdm), how long it shows
 * (mShowTime, ms), how many launches play a video ad (mPlayTimes) and where a tap goes (mClick).
 */
public class AbsBootAdRes extends AbsAdRes
{
	public String[] url_adm;
	public String[] mAdm;
	public String mClick;
	public int mShowTime;
	public int mPlayTimes;
	/** The replay button's picture, kept across reads of the ad list like m_thumb. */
	public Object mReplayBtn;

	public AbsBootAdRes(int id)
	{
		super(id);
	}

	@Override
	public boolean CanDecodeAdType(String type)
	{
		return "img-boot".equals(type) || "video-boot".equals(type);
	}

	/**
	 * The ad's "data" needs "adm"; "click", "show_time" (seconds) and "play_times" may be absent.
	 */
	@Override
	public boolean Decode(JSONObject json)
	{
		DecodeAdType(json);
		if(CanDecodeAdType(mAdType))
		{
			DecodeBaseData(json);
			try
			{
				JSONObject data = json.getJSONObject("data");
				url_adm = AdUtils.parseStringArray(data.getJSONArray("adm"));
				mClick = data.optString("click", null);
				mShowTime = data.optInt("show_time", 3) * 1000;
				mPlayTimes = data.optInt("play_times", 1);
				return url_adm != null && url_adm.length > 0;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * One file per adm url, named by the url's hash, in GetSaveParentPath.
	 */
	@Override
	public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
		if(task != null && url_adm != null)
		{
			task.urls = new String[url_adm.length];
			task.localPaths = new String[url_adm.length];
			for(int i = 0; i < url_adm.length; i++)
			{
				String name = ResourceManager.getImageNameHash(url_adm[i]);
				if(name != null && !name.equals(""))
				{
					task.urls[i] = url_adm[i];
					task.localPaths[i] = GetSaveParentPath() + File.separator + name;
				}
			}
		}
	}

	@Override
	public void OnBuildData(DownloadTaskQueue.DownloadTask task)
	{
		if(task != null && task.localPaths != null)
		{
			mAdm = task.localPaths.clone();
			mShowOk = true;
			if(m_type == 4)
			{
				m_type = 2;
			}
		}
	}
}
