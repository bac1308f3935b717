/*
 * Adapts a list of filter item infos to an expandable list. Ordinary entries go to the base
 * adapter as groups drawn by FilterItem, while head, original and download entries become single
 * fixed-size cells. getItemViewType picks the kind from the info's class, and both
 * onCreateViewHolder and onBindViewHolder branch on that same type, so a new single-cell kind must
 * be added to getItemViewType, isSingleCell and the creation branch together. Selection and open
 * state live in the base adapter's selectedPosition and openPosition; single cells read
 * selectedPosition when bound, and clearAll resets both.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandConfig;
import cn.garmevio.recycleview.ExpandableLayout;

import com.elnenor.videologlibs.resource.Type;

import java.util.List;

/**
 * The filter list of the vlog camera: groups that open into their filters (FilterItem), and the
 * single cells before and after them: the head (blur and dark switches), the original and the
 * "download more" cells. A recommend entry (RecommendItemInfo) is shown as a group.
 */
public class FilterAdapter extends BaseExAdapter
{
	/**
	 * The values are 256, 4096 and 8192. They must differ from every type super.getItemViewType
	 * returns, because onCreateViewHolder passes any type not in this set to the base adapter.
	 */
	public static final int TYPE_DOWNLOAD_ITEM = 1 << 8;
	public static final int TYPE_ORIGINAL_ITEM = 1 << 12;
	public static final int TYPE_HEAD_ITEM = 1 << 13;

	private int itemGravity = Gravity.CENTER_VERTICAL;

	public FilterAdapter(FilterConfig layoutConfig)
	{
		super(layoutConfig);
	}

	@Override
	protected ExpandableLayout createGroupView(Context context, ExpandConfig config)
	{
		// The cast holds because the constructor accepts only a FilterConfig and passes it up as
		// the layout config.
		FilterItem item = new FilterItem(context, (FilterConfig)config);
		item.setGravity(itemGravity);
		return item;
	}

	/**
	 * Where the cells sit in a group row (e.g. Gravity.BOTTOM); rows made afterwards take it.
	 */
	public void setItemGravity(int gravity)
	{
		itemGravity = gravity;
	}

	@Override
	public int getItemViewType(int position)
	{
		// There is no bounds check, so position must be a valid index into itemList.
		AbsAdapter.ItemInfo info = itemList.get(position);
		// The four info classes each extend ItemInfo directly. RecommendItemInfo matches none of
		// these tests, so it falls through and is treated as a group.
		if(info instanceof HeadItemInfo)
		{
			return TYPE_HEAD_ITEM;
		}
		else if(info instanceof OriginalItemInfo)
		{
			return TYPE_ORIGINAL_ITEM;
		}
		else if(info instanceof DownloadItemInfo)
		{
			return TYPE_DOWNLOAD_ITEM;
		}
		return super.getItemViewType(position);
	}

	private static boolean isSingleCell(int type)
	{
		return type == TYPE_HEAD_ITEM || type == TYPE_ORIGINAL_ITEM || type == TYPE_DOWNLOAD_ITEM;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Single cells skip the base binding, so they get everything a cell needs here: a position
		// tag, their data, the shared touch listener and the selected look.
		if(isSingleCell(getItemViewType(position)))
		{
			BaseItem item = (BaseItem)holder.itemView;
			item.setTag(position);
			item.setItemInfo(itemList.get(position), position);
			item.setOnTouchListener(touchListener);
			// Both branches are needed so that a recycled view drops the selected look of the
			// position it showed before.
			if(selectedPosition == position)
			{
				item.onSelected();
			}
			else
			{
				item.onUnSelected();
			}
		}
		else
		{
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// This test must mirror getItemViewType; any type not caught here is built by the base
		// adapter.
		if(!isSingleCell(viewType))
		{
			return super.onCreateViewHolder(parent, viewType);
		}
		FilterConfig config = (FilterConfig)layoutConfig;
		Context context = parent.getContext();
		FrameLayout item;
		if(viewType == TYPE_HEAD_ITEM)
		{
			item = new FilterHead(context, config);
		}
		else if(viewType == TYPE_ORIGINAL_ITEM)
		{
			item = new FilterOriginal(context, config);
		}
		else
		{
			// The only remaining single-cell type is TYPE_DOWNLOAD_ITEM, which gets the
			// download-more cell.
			item = new FilterDownMore(context, config);
		}
		// All three single-cell kinds take the same width and height from the config.
		item.setLayoutParams(new RecyclerView.LayoutParams(config.width, config.height));
		return new ExViewHolder(item);
	}

	public void setOnItemListener(OnItemListener listener)
	{
		// OnItemListener adds nothing to ItemActionListener, so it is registered through the base
		// setter.
		setOnItemClickListener(listener);
	}

	/**
	 * Replaces the items (the caller notifies the list).
	 */
	public void setData(List<? extends AbsAdapter.ItemInfo> list)
	{
		// A null list leaves the adapter empty. Unlike clearAll, this keeps selectedPosition and
		// openPosition as they were.
		itemList.clear();
		if(list != null)
		{
			itemList.addAll(list);
		}
	}

	public void clearAll()
	{
		itemList.clear();
		// At -1 no bound position equals selectedPosition, so after the refresh no cell is drawn
		// selected.
		selectedPosition = -1;
		openPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * The tab view's listener: a cell opened, and the group/drag events of the base adapter.
	 */
	public interface OnItemListener extends BaseExAdapter.ItemActionListener<ItemInfo>
	{
	}

	public static class ItemInfo extends BaseExAdapter.ItemInfo
	{
		public Object m_ex;
		public String[] m_names;
		public Object[] m_logos;
		public int m_bkColor;
		/** per sub-item: true where the filter's strength can't be adjusted */
		public boolean[] m_notAdjustAlpha;
		public Type.State mState = Type.State.Normal;
		public boolean isDrawLine = true;
	}

	public static class HeadItemInfo extends ItemInfo
	{
		/**
		 * Each special entry carries one fixed negative uri (-17, -6, -14 or -15) as both m_uri
		 * and its only m_uris entry, and cannot be dragged.
		 */
		public static final int HEAD_ITEM_URI = -17;
		public boolean isSelectBlur;
		public boolean isSelectDark;

		public HeadItemInfo()
		{
			m_uri = HEAD_ITEM_URI;
			m_uris = new int[]{HEAD_ITEM_URI};
			m_canDrag = false;
		}
	}

	public static class OriginalItemInfo extends ItemInfo
	{
		public static final int ORIGINAL_ITEM_URI = -6;

		public OriginalItemInfo()
		{
			m_uri = ORIGINAL_ITEM_URI;
			m_uris = new int[]{ORIGINAL_ITEM_URI};
			m_canDrag = false;
		}
	}

	public static class DownloadItemInfo extends ItemInfo
	{
		public static final int DOWNLOAD_ITEM_URI = -14;

		public DownloadItemInfo()
		{
			m_uri = DOWNLOAD_ITEM_URI;
			m_uris = new int[]{DOWNLOAD_ITEM_URI};
			m_canDrag = false;
		}
	}

	public static class RecommendItemInfo extends ItemInfo
	{
		/**
		 * Although it is built like the single cells, getItemViewType types it as a group.
		 */
		public static final int RECOMMEND_ITEM_URI = -15;

		public RecommendItemInfo()
		{
			m_uri = RECOMMEND_ITEM_URI;
			m_uris = new int[]{RECOMMEND_ITEM_URI};
			m_canDrag = false;
		}
	}
}
