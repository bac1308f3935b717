/*
 * Adapts a list of film slots to FilmSelectedItem views and turns their clicks into listener
 * calls. Each slot is an ItemInfo wrapping an EditImageItem, and its media stays null until the
 * slot is filled. A plain click on an empty slot goes to the base adapter's click handling, and
 * one on a filled slot reports onItemSelected. The delete button, presses and long clicks reach
 * the listener only when it is an ItemActionListener; a long click still runs the base handling
 * afterwards.
 */
package cn.garmevio.video.film.album;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.film.filmEdit.EditImageItem;

public class FilmSelectedAdapter extends BaseAdapter
{
	private View.OnClickListener deleteClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(itemListener instanceof FilmSelectedAdapter.ItemActionListener)
			{
				// The position comes from the tag written in onBindViewHolder.
				int position = (int) v.getTag();
				((FilmSelectedAdapter.ItemActionListener<ItemInfo>) itemListener).onItemPressed((ItemInfo) getItem(position),position);
			}
		}
	};

	/** How slots are dragged: the scale of the dragged slot, the distance from an edge (px) that scrolls the list. */
	public static class DragHelper
	{
		private int scrollThreshold;
		private float dragScale = 1f;

		public void setScrollThreshold(int px)
		{
			scrollThreshold = px;
		}

		public void setDragScale(float scale)
		{
			dragScale = scale;
		}
	}

	protected final DragHelper dragHelper = new DragHelper();

	public FilmSelectedAdapter(LayoutConfig config)
	{
		super(config);
		// The defaults are an 80 px scroll threshold and a 0.9 drag scale.
		dragHelper.setScrollThreshold(80);
		dragHelper.setDragScale(0.9F);
	}

	@Override
	protected BaseItem createItemView(Context context)
	{
		return new FilmSelectedItem(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		FilmSelectedItem item = (FilmSelectedItem) holder.itemView;
		item.setDragScale(dragHelper.dragScale);
		// The listener and tag are set on every bind because item views are recycled for other
		// positions.
		item.mDelete.setOnClickListener(deleteClickListener);
		item.mDelete.setTag(position);
	}

	@Override
	protected void onClick(View view)
	{
		int position = getPosition(view);
		ItemInfo info = (ItemInfo) getItem(position);
		if (info != null)
		{
			// An empty slot is left to the base adapter; a filled one is handed to the listener,
			// which in FilmSelectedPage opens it for editing.
			if (info.getVideoEntry() == null)
			{
				super.onClick(view);
			}
			else if(itemListener != null)
			{
				itemListener.onItemSelected(getItem(position),position);
			}
		}
	}

	/** A press on a slot is its tap: only the delete button reaches onItemPressed. */
	@Override
	protected void onItemPressed(View v)
	{
		int position = getPosition(v);
		AbsAdapter.ItemInfo info = getItem(position);
		if(info != null && itemListener instanceof FilmSelectedAdapter.ItemActionListener)
		{
			((FilmSelectedAdapter.ItemActionListener<ItemInfo>) itemListener).onItemTap((ItemInfo) info, position);
		}
	}

	@Override
	protected boolean onItemLongClick(View v)
	{
		int position = getPosition(v);
		AbsAdapter.ItemInfo info = getItem(position);
		if(info != null && itemListener instanceof FilmSelectedAdapter.ItemActionListener)
		{
			((FilmSelectedAdapter.ItemActionListener<ItemInfo>) itemListener).onItemLongClick((ItemInfo) info, position);
		}
		// The listener is told first, and the return value is still the base adapter's.
		return super.onItemLongClick(v);
	}

	public abstract static class ItemActionListener<T extends ItemInfo> implements AbsAdapter.OnItemClickListener<T>
	{
		/**
		 * Called from the delete button, which FilmSelectedItem shows only on filled slots.
		 */
		public abstract void onItemPressed(T info,int position);

		public abstract void onItemTap(T info, int position);

		public abstract void onItemLongClick(T info, int position);

		@Override
		public void onItemReleased(T info, int position)
		{
		}
	}

	public static class ItemInfo extends AbsDragAdapter.ItemInfo
	{
		public final EditImageItem captionMedia;

		public ItemInfo(EditImageItem media)
		{
			captionMedia = media;
		}

		public EditImageItem getCaptionMedia(){
			return captionMedia;
		}

		public long getDuration()
		{
			// 0 when the slot has no EditImageItem.
			return captionMedia != null ? captionMedia.image.duration : 0;
		}

		public String getPath(){
			// Null while the slot holds no media.
			return captionMedia.getMedia() != null ? captionMedia.getMedia().getPath() : null;
		}

		public MediaItem getVideoEntry()
		{
			return captionMedia.getMedia();
		}

		public void setVideoEntry(MediaItem media)
		{
			captionMedia.setMedia(media);
		}
	}
}
