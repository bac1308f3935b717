package com.elnenor.resource.inter;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskQueue;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResUtils;
import cn.garmevio.system.AppConfig;

/**
 * A music template of the material list: its title, length (duration, seconds), how many pictures
 * it takes (maxPicNum), its author, its preview video (path) and its template file, downloaded from
 * url_res to localPath.
 */
public class InterRes extends BaseRes
{
	public String title;
	public int duration;
	public int maxPicNum;
	public String url_res;
	public String localPath;
	/** the template's author (avatar url and name) and its preview video */
	public String authorHead;
	public String authorName;
	public String path;

	public InterRes()
	{
		super(ResType.MUSIC.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().materialDir + java.io.File.separator + "music_template";
	}

	@Override
	public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
		ResUtils.buildPaths(task, this, new String[]{url_thumb, url_res});
	}

	@Override
	public void OnBuildData(DownloadTaskQueue.DownloadTask task)
	{
		if(task != null && task.localPaths != null)
		{
			if(task.localPaths.length > 0 && task.localPaths[0] != null)
			{
				m_thumb = task.localPaths[0];
			}
			if(task.localPaths.length > 1 && task.localPaths[1] != null)
			{
				localPath = task.localPaths[1];
				m_type = TYPE_DOWNLOADED;
			}
		}
	}
}
