/*
 * Supplies the film template list. Position 0 gets view type 1, which createItemView turns into a
 * NoneFilmItem; every other type becomes a TemplateItem. Each row's data is an ItemInfo, which
 * wraps a VideoHeadTailRes or a ThemeRes, holds download progress and a ResStyle, and allows drag
 * and drop only when created as NORMAL or NEW. Creating the adapter resets FilmTemplateUtils'
 * shared index and ratio. A click goes to the item view first and then to itemListener.
 */
package cn.garmevio.video.film;

import android.content.Context;
import android.view.View;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter2;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.VideoHeadTailRes;

import java.io.File;

public class TemplateAdapter extends BaseAdapter2
{
	public TemplateAdapter(LayoutConfig config)
	{
		super(config);
		// The index and ratio are static in FilmTemplateUtils, so each new adapter starts from
		// index 0 and ratio 1.0.
		FilmTemplateUtils.setIndex(0);
		FilmTemplateUtils.setRatio(1.0f);
	}

	@Override
	protected BaseItem createItemView(Context context, int type, LayoutConfig config)
	{
		if(type == 1)
		{
			return new NoneFilmItem(context);
		}
		else
		{
			return new TemplateItem(context);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		if(position == 0)
		{
			return 1;
		}
		else
		{
			return super.getItemViewType(position);
		}
	}

	/**
	 * Only the old row and the new row are rebound, and -1 means there was no previous selection.
	 * Passing the current position does nothing.
	 */
	public void setSelectedPosition(int pos)
	{
		if(selectedPosition != pos)
		{
			int old = selectedPosition;
			selectedPosition = pos;
			if(old != -1)
			{
				notifyItemChanged(old);
			}
			notifyItemChanged(selectedPosition);
		}
	}

	@Override
	protected void onClick(View v)
	{
		int pos = getPosition(v);
		ItemInfo info = (ItemInfo) getItem(pos);
		// When getItem gives null the click is dropped entirely, including the item view's own
		// onItemClick.
		if(info != null)
		{
			// 先通知条目本身被点击
			if(v instanceof BaseItem)
			{
				((BaseItem) v).onItemClick();
			}
			if(itemListener != null)
			{
				itemListener.onItemSelected(getItem(pos), pos);
			}
		}
	}

	public static class ItemInfo extends AbsDragAdapter.ItemInfo
	{
		public ThemeRes themeRes;
		public final VideoHeadTailRes videoHeadTailRes;

		private TemplateResInfo templateResInfo;

		private int progress;
		private ResStyle style = ResStyle.NORMAL;

		/**
		 * A ThemeRes item has no VideoHeadTailRes, so it starts as NEED_DOWNLOAD and cannot be
		 * dragged. themeRes is assigned after delegation, so m_uri is not set from it.
		 */
		public ItemInfo(ThemeRes res)
		{
			this(null, ResStyle.NEED_DOWNLOAD);
			themeRes = res;
		}

		public ItemInfo(VideoHeadTailRes res, ResStyle style)
		{
			this(res, null, style);
		}

		public ItemInfo(VideoHeadTailRes res, TemplateResInfo templateResInfo, ResStyle style)
		{
			videoHeadTailRes = res;
			this.templateResInfo = templateResInfo;
			this.style = style;
			// Drag and drop are decided once, here; setStyle does not change them, so an item
			// created as NEED_DOWNLOAD stays undraggable after its style changes.
			m_canDrag = (style == ResStyle.NORMAL || style == ResStyle.NEW);
			m_canDrop = m_canDrag;
			if(res != null)
			{
				m_uri = res.m_id;
			}
		}

		public String getCover()
		{
			if(videoHeadTailRes != null)
			{
				// The local m_thumb is preferred and must be a String or the cast throws; if it is
				// null, url_thumb is returned. The method returns "" when neither resource is set.
				return videoHeadTailRes.m_thumb != null ? (String) videoHeadTailRes.m_thumb : videoHeadTailRes.url_thumb;
			}
			else if(themeRes != null)
			{
				return themeRes.m_thumb != null ? (String) themeRes.m_thumb : themeRes.url_thumb;
			}
			return "";
		}

		public int getDuration()
		{
			if(videoHeadTailRes != null)
			{
				return videoHeadTailRes.duration;
			}
			return 0;
		}

		public String getName()
		{
			if(videoHeadTailRes != null)
			{
				return videoHeadTailRes.m_name;
			}
			else if(themeRes != null)
			{
				return themeRes.m_name;
			}
			return "";
		}

		public int getProgress()
		{
			return progress;
		}

		public ResStyle getStyle()
		{
			return style;
		}

		public TemplateResInfo getTemplateResInfo()
		{
			return templateResInfo;
		}

		public String getTemplateZipPath(float ratio)
		{
			if(videoHeadTailRes != null)
			{
				// Example: local_url "/a/b" and a zip name "x.zip" picked for the ratio give
				// "/a/b/x.zip"; an item that has only a ThemeRes returns "".
				return videoHeadTailRes.local_url + File.separator + FilmTemplateUtils.TemplateHelper.pickZipForRatio(templateResInfo, ratio);
			}
			return "";
		}

		public void setProgress(int progress)
		{
			this.progress = progress;
		}

		public void setStyle(ResStyle style)
		{
			this.style = style;
		}
	}

	public static class NoneItemInfo extends ItemInfo
	{
		public static final int URI = 0;

		public NoneItemInfo()
		{
			// Placeholder entry with uri 0 and no resource. Its flags are forced off after the
			// NORMAL style had made it draggable.
			super(null, ResStyle.NORMAL);
			m_canDrag = false;
			m_canDrop = false;
			m_uri = URI;
		}
	}

	// 纯文本项，不可拖动
	public static class PlaneTextItemInfo extends ItemInfo
	{
		/**
		 * Fixed uri for the plain-text entry, different from NoneItemInfo's 0.
		 */
		public static final int URI = 0xFFFFFF;

		public PlaneTextItemInfo()
		{
			super(null, ResStyle.NORMAL);
			m_canDrag = false;
			m_canDrop = false;
			m_uri = URI;
		}
	}
}
