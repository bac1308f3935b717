/*
 * Holds Item views in a scrollable row and tracks one selected position. fill adopts the caller's
 * list, gives each item its index and routes every click through one shared listener. A click only
 * reports the item to whichever of the two listener kinds was set. It doesn't change the
 * selection, so the caller calls select or selectItem, which set each item's look and then centre
 * it.
 */
package cn.garmevio.tsv100;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Horizontal strip of single-choice items. Items live in one horizontal LinearLayout
 * (itemContainer); the selected item gets its selected look and is scrolled to the middle.
 */
public class SimpleBtnList100 extends HorizontalScrollView
{
	public interface Callback
	{
		void OnClick(Item view, int index);
	}

	public interface OnItemClickListener
	{
		void onItemClick(Item item, int position);
	}

	/** One button of the list; the subclass draws its normal (showNormal) and selected (showSelected) look. */
	public static class Item extends FrameLayout
	{
		public int id;
		public int index = -1;
		public boolean selected;

		public Item(Context context)
		{
			super(context);
		}

		public Item(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		/** Normal look. */
		public void showNormal(int stateId)
		{
		}

		/** Selected look. */
		public void showSelected(int stateId)
		{
		}

		/**
		 * timeout is passed on as the stateId of showSelected.
		 */
		public void onSelected(int timeout)
		{
			selected = true;
			showSelected(timeout);
		}

		public void onUnselected(int timeout)
		{
			selected = false;
			showNormal(timeout);
		}
	}

	public ArrayList<Item> itemList = new ArrayList<Item>();
	protected LinearLayout itemContainer;
	protected int selectedPos = -1;
	protected Callback callback;
	protected OnItemClickListener onItemClickListener;

	public SimpleBtnList100(Context context)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);
		itemContainer = new LinearLayout(context)
		{
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b)
			{
				super.onLayout(changed, l, t, r, b);
				// After a size change the old scroll offset no longer centres the item, so the
				// offset is worked out again, without animation.
				if(changed && selectedPos >= 0)
				{
					scrollToSelected(false);
				}
			}
		};
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		itemContainer.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		itemContainer.setLayoutParams(params);
		addView(itemContainer);
	}

	protected View.OnClickListener clickProxy = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Finds the clicked view by its position in itemList; a view that isn't in the list is
			// ignored.
			int index = itemList != null ? itemList.indexOf(v) : -1;
			if(index < 0)
			{
				return;
			}
			Item item = itemList.get(index);
			if(callback != null)
			{
				callback.OnClick(item, index);
			}
			if(onItemClickListener != null)
			{
				onItemClickListener.onItemClick(item, index);
			}
		}
	};

	protected void fill(ArrayList<Item> items)
	{
		itemContainer.removeAllViews();
		// Keeps the caller's list object itself, not a copy, so release later empties that same
		// list.
		itemList = items != null ? items : new ArrayList<Item>();
		selectedPos = -1;
		for(int i = 0; i < itemList.size(); i++)
		{
			Item item = itemList.get(i);
			// A view can have only one parent, so an item still sitting in an earlier row is
			// detached before it is added here.
			if(item.getParent() instanceof LinearLayout)
			{
				((LinearLayout)item.getParent()).removeView(item);
			}
			item.setIndex(i);
			item.setOnClickListener(clickProxy);
			item.onUnselected(0);
			itemContainer.addView(item);
		}
	}

	public void SetData(ArrayList<Item> items, Callback cb)
	{
		callback = cb;
		// Clearing the other listener means only one of the two is notified for each click.
		onItemClickListener = null;
		fill(items);
	}

	public void setItems(ArrayList<Item> items, OnItemClickListener listener)
	{
		onItemClickListener = listener;
		callback = null;
		fill(items);
	}

	/**
	 * Selects index (-1 or out of range: nothing selected) without telling the listener; every
	 * other item gets its normal look.
	 */
	public void select(int index)
	{
		if(itemList == null)
		{
			return;
		}
		for(int i = 0; i < itemList.size(); i++)
		{
			Item item = itemList.get(i);
			if(i == index)
			{
				item.onSelected(0);
			}
			else
			{
				item.onUnselected(0);
			}
		}
		// Any index outside the list leaves every item with its normal look and stores -1.
		selectedPos = (index >= 0 && index < itemList.size()) ? index : -1;
	}

	public void selectItem(int index)
	{
		select(index);
		scrollToSelected(true);
	}

	public void SetSelByIndex(int index)
	{
		selectItem(index);
	}

	/** Applies the selected look again and brings the selected item into view. */
	public void updateSelected(boolean smooth)
	{
		if(selectedPos >= 0 && selectedPos < itemList.size())
		{
			itemList.get(selectedPos).onSelected(0);
		}
		scrollToSelected(smooth);
	}

	/** Centres the selected item; with nothing selected, scrolls back to the start. */
	public void scrollToSelected(boolean smooth)
	{
		int offset = 0;
		if(itemList != null && selectedPos >= 0 && selectedPos < itemList.size())
		{
			Item item = itemList.get(selectedPos);
			// Item left minus half the free space: a 1000 wide view without padding, with a 200
			// wide item at left 1200, scrolls to 1200 - 400 = 800.
			offset = item.getLeft() - (getWidth() - getPaddingLeft() - getPaddingRight() - item.getWidth()) / 2;
		}
		// Only the start is clamped here; HorizontalScrollView itself limits scrolling past the
		// end.
		if(offset < 0)
		{
			offset = 0;
		}
		if(smooth)
		{
			smoothScrollTo(offset, 0);
		}
		else
		{
			scrollTo(offset, 0);
		}
	}

	public void ClearAll()
	{
		release();
	}

	public void release()
	{
		if(itemList != null)
		{
			for(Item item : itemList)
			{
				// Listeners are detached before the list is cleared, so the items no longer reach
				// this view.
				item.setOnClickListener(null);
			}
			itemList.clear();
		}
		itemContainer.removeAllViews();
		callback = null;
		onItemClickListener = null;
		selectedPos = -1;
	}
}
