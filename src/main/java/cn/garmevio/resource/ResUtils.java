package cn.garmevio.resource;

import java.io.File;

/**
 * The resource helpers of {@link ResourceUtils} under the name most callers use, and the file
 * names of a download.
 */
public class ResUtils extends ResourceUtils
{
	/**
	 * Names the files of a download: each url goes to the material's folder (made if missing)
	 * under the url's hash name. A started task (the list shown before the download) takes only the first (the
	 * thumbnail); a url that is already on disk is not fetched again.
	 */
	public static void buildPaths(DownloadTaskQueue.DownloadTask task, BaseRes res, String[] urls)
	{
		if(task == null || res == null || urls == null)
		{
			return;
		}
		int n = task.isStarted ? Math.min(1, urls.length) : urls.length;
		task.urls = new String[n];
		task.localPaths = new String[n];
		String dir = res.GetSaveParentPath();
		if(dir != null)
		{
			cn.garmevio.tianutils.FileUtils2.makeDirs(dir);
		}
		for(int i = 0; i < n; i++)
		{
			String name = i == 0 ? ResourceManager.getImageNameHash(urls[i]) : ResourceManager.getFileNameHash(urls[i]);
			if(name == null || name.length() == 0 || dir == null)
			{
				continue;
			}
			String path = dir + File.separator + name;
			task.localPaths[i] = path;
			File f = new File(path);
			task.urls[i] = f.isFile() && f.length() > 0 ? null : urls[i];
		}
	}
}
