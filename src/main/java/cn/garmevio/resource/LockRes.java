package cn.garmevio.resource;

/**
 * The lock of a material (a master's filters, m_id the master's id) that a share unlocks: the
 * text, link and picture of the share. While it is only listed (TYPE_NETWORK), downloading it
 * fetches the share picture.
 */
public class LockRes extends BaseRes
{
	public String m_shareContent;
	public String m_shareLink;
	public Object m_shareImg;
	public String url_shareImg;

	public LockRes()
	{
		super(ResType.FILTER.getValue());
	}

	@Override
	public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
		ResUtils.buildPaths(task, this, new String[]{url_shareImg});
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
			m_shareImg = task.localPaths[0];
		}
		if(!task.isStarted)
		{
			m_type = TYPE_DOWNLOADED;
		}
	}
}
