package cn.garmevio.storagesystemlibs;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskQueue;
import cn.garmevio.resource.ResUtils;

/**
 * A file the storage service fetches: url_thumb is its url, and it is kept in the service's temp
 * folder (m_thumb once it is there).
 */
class StorageRes extends BaseRes
{
	StorageRes()
	{
		super(0);
	}

	@Override
	public String GetSaveParentPath()
	{
		return AbsStorageService.tempDir;
	}

	@Override
	public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
		ResUtils.buildPaths(task, this, new String[]{url_thumb});
	}

	@Override
	public void OnBuildData(DownloadTaskQueue.DownloadTask task)
	{
		if(task != null && task.localPaths != null && task.localPaths.length > 0 && task.localPaths[0] != null)
		{
			m_thumb = task.localPaths[0];
			m_type = TYPE_DOWNLOADED;
		}
	}
}
