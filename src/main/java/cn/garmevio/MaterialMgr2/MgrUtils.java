package cn.garmevio.MaterialMgr2;

import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceManager;

/**
 * Helpers of the material manage pages: the download callback that hands a material group's
 * download events on to a page, and the lock of a theme.
 */
public class MgrUtils
{
	/**
	 * A page's view of a group download: progress of the group, the whole group done, one
	 * resource failed (null when the group failed as a whole), one resource done.
	 */
	public interface MyCB
	{
		void OnProgress(int downloadId, ResItem[] res_arr, int pos);

		void OnGroupComplete(int downloadId, ResItem[] res_arr);

		void OnFail(int downloadId, ResItem res);

		void OnComplete(int downloadId, ResItem res);
	}

	/**
	 * The callback given to ResourceManager.loadAll for a group: the ids of the group's
	 * resources, its kind and theme, and the item the page is downloading (m_info).
	 */
	public static class MyDownloadCB implements ResourceManager.BatchCallback
	{
		public Object m_info;
		public int[] m_ids;
		public int m_mgrType;
		public int m_themeId;
		private MyCB m_cb;

		public MyDownloadCB(MyCB cb)
		{
			m_cb = cb;
		}

		public void setDatas(int[] ids, int mgrType, int themeId)
		{
			m_ids = ids;
			m_mgrType = mgrType;
			m_themeId = themeId;
		}

		public void ClearAll()
		{
			m_cb = null;
			m_info = null;
		}

		@Override
		public void onBatchProgress(int taskId, ResItem[] items, int progress)
		{
			if(m_cb != null)
			{
				m_cb.OnProgress(taskId, items, progress);
			}
		}

		@Override
		public void onBatchComplete(int taskId, ResItem[] items)
		{
			if(m_cb != null)
			{
				m_cb.OnGroupComplete(taskId, items);
			}
		}

		@Override
		public void onBatchFailed(int taskId, ResItem[] items)
		{
			if(m_cb != null)
			{
				m_cb.OnFail(taskId, null);
			}
		}

		@Override
		public void onComplete(int taskId, ResItem item)
		{
			if(m_cb != null)
			{
				m_cb.OnComplete(taskId, item);
			}
		}

		@Override
		public void onError(int taskId, ResItem item)
		{
			if(m_cb != null)
			{
				m_cb.OnFail(taskId, item);
			}
		}

		@Override
		public void onProgress(int taskId, ResItem item, int progress)
		{
		}
	}

	/**
	 * The lock of the theme, or null when it has none.
	 */
	public static LockRes getUnlockTheme(int themeId)
	{
		for(LockRes lock : LockResMgr.m_filterLockArr)
		{
			if(lock != null && lock.m_id == themeId)
			{
				return lock;
			}
		}
		return null;
	}
}
