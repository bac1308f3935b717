package cn.garmevio.resource;

/**
 * Something the download queue fetches: it names its files (urls and local paths) before the
 * download, takes the files in afterwards, and is told when the task ends.
 */
public interface ResItem
{
	default void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
	}

	default void OnBuildData(DownloadTaskQueue.DownloadTask task)
	{
	}

	default void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean is_success)
	{
	}
}
