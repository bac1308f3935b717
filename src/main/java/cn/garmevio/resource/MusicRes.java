/*
 * A downloadable music piece whose only url is the sound file. After download, the file's path is
 * split into folder (m_res) and name (fileName), the form MusicDao reads and writes.
 */
package cn.garmevio.resource;

import cn.garmevio.system.AppConfig;

/**
 * A piece of music: its file (fileName) is kept in the folder m_res.
 */
public class MusicRes extends BaseRes
{
	public String author;
	public String fileName;
	public Object m_res;
	public String url_res;
	public int duration;

	public MusicRes()
	{
		super(ResType.MUSIC.getValue());
	}

	public int getId()
	{
		return m_id;
	}

	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().materialDir + java.io.File.separator + "music";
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
			java.io.File f = new java.io.File(task.localPaths[0]);
			// A path such as /d/music/x.mp3 gives m_res /d/music and fileName x.mp3.
			m_res = f.getParent();
			fileName = f.getName();
			m_type = TYPE_DOWNLOADED;
		}
	}
}
