package cn.garmevio.resource;

import cn.garmevio.system.AppConfig;

/**
 * A filter: its look-up table picture (m_tablePic), or the pictures it is composed of
 * (m_compose), its strength (m_alpha, 0..100) and the texts of its author and sharing.
 */
public class FilterRes extends BaseRes
{
	/** 0: one table picture, 1: composed of several pictures */
	public int m_filterType;
	public Object m_tablePic;
	public String url_tablePic;
	public ResourceItem[] m_compose;
	public Object m_filterData;
	public int m_alpha = 100;
	public boolean m_isHide;
	public String m_download_url;
	public Object m_coverImg;
	public String m_authorName;
	public String m_authorInfo;
	public String m_filterDetail;
	public String m_filterIntroUrl;
	public String m_shareUrl;
	public String m_shareTitle;

	public FilterRes()
	{
		super(ResType.FILTER.getValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().filterDir;
	}

	@Override
	public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
		ResUtils.buildPaths(task, this, new String[]{url_thumb, url_tablePic});
	}

	@Override
	public void OnBuildData(DownloadTaskQueue.DownloadTask task)
	{
		if(task == null || task.localPaths == null)
		{
			return;
		}
		if(task.localPaths.length > 0 && task.localPaths[0] != null)
		{
			m_thumb = task.localPaths[0];
		}
		if(!task.isStarted && task.localPaths.length > 1 && task.localPaths[1] != null)
		{
			m_tablePic = task.localPaths[1];
			m_type = TYPE_DOWNLOADED;
		}
	}
}
