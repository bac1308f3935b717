package cn.garmevio.resource;

import cn.garmevio.system.AppConfig;

/**
 * A theme of the material store: a group of materials of several kinds (the ids of its filters,
 * light effects, texts, watermarks, video heads and tails), shown with an icon, a title colour and
 * a price.
 */
public class ThemeRes extends BaseRes
{
	public Object m_icon;
	public String url_icon;
	public String m_subTitle;
	public int m_titleColor;
	public boolean m_isHide;
	public int m_recommend;
	/** 0: free; else the kind of sharing that unlocks it */
	public int m_shareType;
	/** "water" (watermarks) or "attitude" */
	public String m_dashiType;
	/** icon of the theme's master (dashi) */
	public String m_dashiIcon;
	public int[] m_filterIDArr;
	public int[] m_interPlusIDArr;
	public int[] m_lightEffectIDArr;
	public int[] m_textIDArr;
	public int[] m_watermarkIDArr;
	public int[] m_videoTitle;
	public int[] m_videoTail;
	public GoodsInfo m_goodsInfo;
	public VipGoodsInfo m_vipGoodsInfo;

	public ThemeRes()
	{
		super(ResType.FILTER.getValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().materialDir;
	}

	@Override
	public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
	{
		ResUtils.buildPaths(task, this, new String[]{url_thumb, url_icon});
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
			m_thumb = task.localPaths[0];
		}
		if(task.localPaths.length > 1 && task.localPaths[1] != null)
		{
			m_icon = task.localPaths[1];
		}
		if(!task.isStarted)
		{
			m_type = TYPE_DOWNLOADED;
		}
	}
}
