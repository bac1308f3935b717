package cn.garmevio.resource;

public abstract class BaseRes
{
	public int m_id;
	public int m_type;
	public String m_name;
	public Object m_thumb;
	public String url_thumb;
	public String m_tjId;
	public int m_resType;

	public BaseRes(int resType)
	{
		m_resType = resType;
	}

	public abstract String GetSaveParentPath();
	public abstract void OnBuildData(DownloadTaskQueue.DownloadTask task);
	public abstract void OnBuildPath(DownloadTaskQueue.DownloadTask task);
	public abstract void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean is_success);
}
