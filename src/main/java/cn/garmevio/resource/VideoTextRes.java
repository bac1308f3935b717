package cn.garmevio.resource;

import cn.garmevio.system.AppConfig;

/**
 * A video text material (watermark, originality or caption style): its project JSON is the
 * file m_res; m_resTypeID is its kind (the "kind" of the material list).
 */
public class VideoTextRes extends BaseRes
{
	public String m_res;
	public String url_res;
	public int m_resTypeID;

	public VideoTextRes()
	{
		super(ResType.AUDIO_TEXT.GetValue());
	}

	/**
	 * Each text in a folder of its own: its project is read (and its parse cached) by the folder
	 * it sits in (FileUtils2.loadJsonResource).
	 */
	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().materialDir + java.io.File.separator + "video_text" + java.io.File.separator + m_id;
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
				m_res = task.localPaths[1];
				m_type = TYPE_DOWNLOADED;
			}
		}
	}
}
