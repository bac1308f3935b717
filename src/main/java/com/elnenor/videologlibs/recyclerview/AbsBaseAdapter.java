package com.elnenor.videologlibs.recyclerview;

import android.animation.ValueAnimator;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.LayoutConfig;

import com.elnenor.videologlibs.resource.Type;

/**
 * Base of the vlog lists (music suits, backgrounds) whose items download: each item carries its
 * resource state, download progress and status, and the animator of its download.
 */
public abstract class AbsBaseAdapter extends BaseAdapter
{
	public static class AbsItemInfo extends AbsAdapter.ItemInfo
	{
		private static final long serialVersionUID = 5136823957392187612L;

		/**
		 * The animator of an item's download; it knows the item and the position it runs for.
		 */
		public static class ValueAnimatorImpl extends ValueAnimator
		{
			private AbsItemInfo itemInfo;
			private int position = -1;

			public AbsItemInfo getItemInfo()
			{
				return itemInfo;
			}

			public void setItemInfo(AbsItemInfo itemInfo)
			{
				this.itemInfo = itemInfo;
			}

			public int getPosition()
			{
				return position;
			}

			public void setPosition(int position)
			{
				this.position = position;
			}
		}

		/** the thumbnail: a url or path (String) or a drawable id (Integer) */
		public Object m_logo;
		public String m_name;
		/** the resource the item stands for */
		public Object m_ex;

		private Type.State state = Type.State.Normal;
		private Type.DownloadStatus downloadStatus = Type.DownloadStatus.idle;
		private Type.DownloadAnimStatus downloadAnimStatus = Type.DownloadAnimStatus.idle;
		private Type.MusicSuitMode mode = Type.MusicSuitMode.normal;
		private int progress;
		private boolean autoSelected;
		private boolean disabled;
		private transient ValueAnimatorImpl animator;

		public void setData(Object logo, String name, Object ex)
		{
			m_logo = logo;
			m_name = name;
			m_ex = ex;
		}

		public void setUri(int uri)
		{
			m_uri = uri;
		}

		public Type.State getState()
		{
			return state;
		}

		public void setState(Type.State state)
		{
			this.state = state;
		}

		public Type.DownloadStatus getDownloadStatus()
		{
			return downloadStatus;
		}

		public void setDownloadStatus(Type.DownloadStatus downloadStatus)
		{
			this.downloadStatus = downloadStatus;
		}

		public Type.DownloadAnimStatus getDownloadAnimStatus()
		{
			return downloadAnimStatus;
		}

		public void setDownloadAnimStatus(Type.DownloadAnimStatus downloadAnimStatus)
		{
			this.downloadAnimStatus = downloadAnimStatus;
		}

		public Type.MusicSuitMode getMode()
		{
			return mode;
		}

		public void setMode(Type.MusicSuitMode mode)
		{
			this.mode = mode;
		}

		/** download progress 0-100; -1 when none runs */
		public int getProgress()
		{
			return progress;
		}

		public void setProgress(int progress)
		{
			this.progress = progress;
		}

		public ValueAnimatorImpl getAnimator()
		{
			return animator;
		}

		public void setAnimator(ValueAnimatorImpl animator)
		{
			this.animator = animator;
		}

		public boolean isAutoSelected()
		{
			return autoSelected;
		}

		public void setAutoSelected(boolean autoSelected)
		{
			this.autoSelected = autoSelected;
		}

		/** a download of the item runs */
		public boolean isDownloading()
		{
			return state == Type.State.Downloading || downloadStatus == Type.DownloadStatus.ing;
		}

		public boolean isDisabled()
		{
			return disabled;
		}

		public void setDisabled(boolean disabled)
		{
			this.disabled = disabled;
		}
	}

	public AbsBaseAdapter(LayoutConfig layoutConfig)
	{
		super(layoutConfig);
	}

	/** the item at the position, or null out of range */
	public AbsItemInfo getItemInfo(int position)
	{
		if(position >= 0 && position < itemList.size())
		{
			AbsAdapter.ItemInfo info = itemList.get(position);
			return info instanceof AbsItemInfo ? (AbsItemInfo)info : null;
		}
		return null;
	}

	public AbsItemInfo getItemInfoAt(int position)
	{
		return getItemInfo(position);
	}

	/**
	 * Selects the item of the uri; answers its position (negative when no item has it).
	 */
	public int selectItem(int uri, boolean scrollToCenter, boolean notify)
	{
		return selectByUri(uri, scrollToCenter, notify);
	}
}
