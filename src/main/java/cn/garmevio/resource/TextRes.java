package cn.garmevio.resource;

import java.util.ArrayList;

import cn.garmevio.system.AppConfig;

/**
 * A text material of the photo editor (watermark or attitude text). An editable one is a zip
 * (m_imageZip) holding its JSON description and needing the fonts of m_resArr; a plain one is a
 * picture (m_pic) placed by its alignment and offsets. m_headImg is the picture shown above the
 * list, m_headLink where it leads; m_resTypeID is its kind (1 watermark, 2 attitude).
 */
public class TextRes extends BaseRes
{
	public int m_resTypeID;
	/** 1: its JSON in the zip is edited; 0: a plain picture */
	public int m_editable;
	public String m_imageZip;
	public String url_imageZip;
	public String m_pic;
	public String url_pic;
	public int m_align;
	public float m_offsetX;
	public float m_offsetY;
	public Object m_headImg;
	public String url_headImg;
	public String m_headLink;
	/** the fonts the text needs */
	public ArrayList<FontRes> m_resArr;

	public TextRes()
	{
		super(ResType.TEXT.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().materialDir + java.io.File.separator + "text";
	}

	@Override
	public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
		ResUtils.buildPaths(task, this, new String[]{url_thumb, url_imageZip, url_pic, url_headImg});
	}

	@Override
	public void OnBuildData(DownloadTaskQueue.DownloadTask task)
	{
		if(task != null && task.localPaths != null)
		{
			String[] paths = task.localPaths;
			if(paths.length > 0 && paths[0] != null)
			{
				m_thumb = paths[0];
			}
			if(paths.length > 1 && paths[1] != null && url_imageZip != null)
			{
				m_imageZip = paths[1];
			}
			if(paths.length > 2 && paths[2] != null && url_pic != null)
			{
				m_pic = paths[2];
			}
			if(paths.length > 3 && paths[3] != null && url_headImg != null)
			{
				m_headImg = paths[3];
			}
			if(paths.length > 1)
			{
				m_type = TYPE_DOWNLOADED;
			}
		}
	}
}
