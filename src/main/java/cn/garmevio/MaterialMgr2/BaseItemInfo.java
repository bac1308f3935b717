/*
 * Mutable record for one material group, shared between ListAdapter and its BaseItem; its state,
 * progress, check, lock and expansion flags decide what the card shows.
 */
package cn.garmevio.MaterialMgr2;

import cn.garmevio.resource.BaseRes;

import java.util.ArrayList;

public class BaseItemInfo
{
	public static final int URI_NONE = -16;
	public static final int PREPARE = 201;//未下载
	public static final int LOADING = 202;//下载中
	public static final int COMPLETE = 203;//下载完成
	public static final int CONTINUE = 204;//继续下载
	
	public ArrayList<BaseRes> m_baseRes;
	public BaseRes m_themeRes;//代表此主题的BaseRes
	
	/**
	 * ListAdapter overwrites this with the item's list index whenever it binds the item.
	 */
	public int m_uri = URI_NONE;
	public String m_name = "";
	public MgrType m_mgrType = MgrType.NONE;
	public int m_progress = 0;
	public int m_state = PREPARE;
	public int m_downloadId = -1;
	public boolean m_isChecked = false;
	public boolean m_isLocked = false;
	
	public boolean isAllShow = false;
}
