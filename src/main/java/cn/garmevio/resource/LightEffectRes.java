/*
 * Describes a light effect material and fills in its download: the thumbnail and picture URLs give
 * two local paths, stored back into m_thumb and m_res.
 */
package cn.garmevio.resource;

import cn.garmevio.system.AppConfig;

/**
 * A light effect material: a picture laid over the photo, the file (or asset path) m_res.
 */
public class LightEffectRes extends BaseRes
{
	public Object m_res;
	public String url_res;

	public LightEffectRes()
	{
		super(ResType.LIGHT_EFFECT.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().materialDir + java.io.File.separator + "light_effect";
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
			// Only a picture path at index 1 marks the item downloaded; a thumbnail alone leaves
			// m_type unchanged.
			if(task.localPaths.length > 1 && task.localPaths[1] != null)
			{
				m_res = task.localPaths[1];
				m_type = TYPE_DOWNLOADED;
			}
		}
	}
}
