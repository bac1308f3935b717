package cn.garmevio.resource;

import cn.garmevio.system.AppConfig;

/**
 * A font a text material needs: downloaded from url_res into the font folder (m_res).
 */
public class FontRes extends BaseRes
{
	public String url_res;
	public Object m_res;
	/** bytes of the font file */
	public int m_size;

	public FontRes()
	{
		super(ResType.TEXT.getValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().fontDir;
	}

	@Override
	public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
		ResUtils.buildPaths(task, this, new String[]{url_res});
	}

	@Override
	public void OnBuildData(DownloadTaskQueue.DownloadTask task)
	{
		if(task != null && task.localPaths != null && task.localPaths.length > 0 && task.localPaths[0] != null)
		{
			m_res = task.localPaths[0];
			m_type = TYPE_DOWNLOADED;
		}
	}
}
