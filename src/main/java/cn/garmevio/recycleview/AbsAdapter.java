/*
 * Base RecyclerView adapter holding a list of ItemInfo, one selected index (-1 for none) and the
 * attached RecyclerView, scrolling along the x axis. Item touches go through touchListener or
 * legacyTouchListener, which call onItemPressed, onItemReleased, onClick and onItemLongClick. Each
 * of these reads the row index from the view's Integer tag, so subclasses set that tag when
 * binding. Clicks are ignored while the list scrolls, because isIdle is kept up to date by
 * scrollListener. Selecting can scroll an item so its centre sits near layoutConfig.defaultOffset,
 * and insertItem and removeItem shift selectedPosition so it keeps pointing at the same item.
 */
package cn.garmevio.recycleview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.utils.LongPressScaleTouch;
import cn.garmevio.utils.ScaleTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class AbsAdapter extends RecyclerView.Adapter{
	protected OnItemClickListener itemListener;
	protected OnItemLongClickListener itemLongClickListener;
	protected ArrayList<ItemInfo> itemList = new ArrayList<>();
	/**
	 * Index into itemList of the selected item, or -1 when nothing is selected.
	 */
	protected int selectedPosition = -1;
	protected RecyclerView recyclerView;
	public LayoutConfig layoutConfig;

	/**
	 * Cleared by scrollListener while the list drags or settles; both touch listeners skip onClick
	 * unless it is true.
	 */
	protected boolean isIdle = true;
	protected boolean scrollToCenterOnClick = true;
	private boolean clickEnabled = true;
	//以下用于处理点击
	@Deprecated
	protected ScaleTouchListener legacyTouchListener = new ScaleTouchListener() {
		@Override
		public void onClick(View v) {
			if (isIdle && clickEnabled) {
				AbsAdapter.this.onClick(v);
			}
		}

		@Override
		public void onPressEnd(View v) {
			onItemReleased(v);
		}

		@Override
		public void onPressStart(View v) {
			onItemPressed(v);
		}
	};

	/**
	 * Same forwarding as the legacy listener, plus canLongPress, which takes a long press only
	 * when onItemLongClick reports it handled.
	 */
	protected LongPressScaleTouch touchListener = new LongPressScaleTouch() {
		@Override
		public void onClick(View v) {
			if (isIdle && clickEnabled) {
				AbsAdapter.this.onClick(v);
			}
		}

		@Override
		public void onPressEnd(View v) {
			AbsAdapter.this.onItemReleased(v);
		}

		@Override
		public void onPressStart(View v) {
			AbsAdapter.this.onItemPressed(v);
		}

		@Override
		protected boolean canLongPress(View v) {
			return AbsAdapter.this.onItemLongClick(v);
		}
	};

	public AbsAdapter(LayoutConfig layoutConfig) {
		this.layoutConfig = layoutConfig;
		// layoutConfig must be non-null, since apply() is called on it right away.
		layoutConfig.apply();
	}

	/**
	 * 选择指定位置
	 */
	public int selectPosition(int position, boolean scrollToCenter, boolean notify) {
		// The old selection is cleared first, so an out-of-range position leaves nothing selected
		// and returns -1.
		clearSelection();
		if (itemList == null || itemList.size() <= position || position < 0) {
			position = -1;
		} else {
			selectedPosition = position;
			if (scrollToCenter) {
				//尝试移至中间
				int offset = layoutConfig.defaultOffset - (layoutConfig.width / 2 + layoutConfig.paddingLeft + layoutConfig.dividerSize);
				// Places the item's start at offset so its centre lands near defaultOffset; with
				// defaultOffset 540, width 200, paddingLeft 20 and divider 10, offset is 540 - 130
				// = 410. This needs an attached recyclerView with a LinearLayoutManager.
				LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
				layoutManager.scrollToPositionWithOffset(selectedPosition, offset);
			}

			if (notify && itemListener != null) {
				// The listener runs before the rebind below, which redraws every row with the new
				// selection.
				itemListener.onItemSelected(itemList.get(selectedPosition), selectedPosition);
			}
			notifyDataSetChanged();
		}
		return position;
	}

	public int selectAndScroll(int position) {
		return selectPosition(position, true, true);
	}

	/**
	 * An unknown uri gives -1, which clears the current selection and returns -1.
	 */
	public int selectByUri(int itemUri, boolean scrollToCenter, boolean notify) {
		int position = findIndexOfUri(itemList, itemUri);
		return selectPosition(position, scrollToCenter, notify);
	}

	/**
	 * Linear search returning the first match, so with duplicate uris only the earliest item is
	 * found.
	 */
	public static <T extends ItemInfo> int findIndexOfUri(ArrayList<T> itemList, int itemUri) {
		if (itemList != null) {
			int count = itemList.size();
			for (int i = 0; i < count; i++) {
				if (itemList.get(i).m_uri == itemUri) {
					return i;
				}
			}
		}
		return -1;
	}

	public int indexOfUri(int itemUri) {
		if (itemList != null) {
			int count = itemList.size();
			for (int i = 0; i < count; i++) {
				if (itemList.get(i).m_uri == itemUri) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * A non-Integer tag would throw ClassCastException on the cast; a missing tag gives -1, which
	 * getItem turns into null so the handlers do nothing.
	 */
	protected int getPosition(View v) {
		if (v != null && v.getTag() != null) {
			return (Integer)v.getTag();
		}
		return -1;
	}

	protected void onItemPressed(View v) {
		int position = getPosition(v);
		ItemInfo info = getItem(position);
		if (info != null && itemListener != null) {
			itemListener.onItemPressed(info, position);
		}
	}

	protected void onItemReleased(View v) {
		int position = getPosition(v);
		ItemInfo info = getItem(position);
		if (info != null && itemListener != null) {
			itemListener.onItemReleased(info, position);
		}
	}

	/**
	 * Order: the item view's own onClick, then the old and new rows are refreshed, then the
	 * scroll, then the listener. The listener is called even when the clicked item was already
	 * selected.
	 */
	protected void onClick(View v) {
		int position = getPosition(v);
		if (getItem(position) != null) {
			if (v instanceof BaseItem) {
				((BaseItem)v).onClick();
			}
			if (selectedPosition != position) {
				int oldSelectedPosition = selectedPosition;
				selectedPosition = position;
				if (oldSelectedPosition != -1) {
					notifyItemChanged(oldSelectedPosition);
				}
				notifyItemChanged(selectedPosition);
			}
			if (scrollToCenterOnClick && isScrollToCenter(position)) {
				scrollToView(v);
			}
			if (itemListener != null) {
				itemListener.onItemSelected(getItem(position), position);
			}
		}
	}

	/**
	 * Copies the references into the adapter's own list; no notify call is made and
	 * selectedPosition is left unchanged.
	 */
	public void setData2(List<? extends ItemInfo> data) {
		itemList.clear();
		if (data != null) {
			itemList.addAll(data);
		}
	}

	/**
	 * Indices at or below 0 insert at the front and indices past the end append. The selection
	 * shifts only when the new item lands at or before it; with 3 selected, inserting at 2 makes
	 * it 4.
	 */
	public void insertItem(int index, ItemInfo info) {
		if (itemList != null && info != null) {
			if (index <= 0) {
				itemList.add(0, info);
				if (selectedPosition >= 0) {
					selectedPosition++;
				}
			} else if (index >= itemList.size()) {
				itemList.add(info);
			} else {
				itemList.add(index, info);
				if (selectedPosition >= index) {
					selectedPosition++;
				}
			}
			notifyItemInserted(index);
			notifyItemRangeChanged(index, itemList.size() - index);
		}
	}

	/**
	 * 移动到指定位置
	 */
	public void scrollTo(int position, boolean smooth) {
		// The smooth path works only when the row is currently laid out; otherwise it jumps with
		// the same centring offset as selectPosition.
		if (itemList != null && itemList.size() > position && position >= 0) {
			if (smooth) {
				View v = findViewAtPosition(position);
				if (v != null) {
					scrollToView(v);
					return;
				}
			}
			int offset = layoutConfig.defaultOffset - (layoutConfig.width / 2 + layoutConfig.paddingLeft + layoutConfig.dividerSize);
			LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
			layoutManager.scrollToPositionWithOffset(position, offset);
		}
	}

	/**
	 * Treats defaultOffset as a screen x coordinate: a view centred at x = 700 with defaultOffset
	 * 540 gives smoothScrollBy(160), moving the content 160 px left.
	 */
	protected void scrollToView(View v) {
		if (v != null && recyclerView != null) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			float cx = location[0] + (float)v.getWidth() / 2;
			float offset = cx - layoutConfig.defaultOffset;
			recyclerView.smoothScrollBy((int)offset, 0);
		}
	}

	/**
	 * Offscreen rows get an estimated x: paddingLeft + (width + dividerSize) * position, minus the
	 * scroll offset, added to the list's screen x. Position 5 with padding 20, width 200 and
	 * divider 10 gives 1070 before the offset. The y value is the list's own.
	 */
	public int[] getLocationOnScreen(int position) {
		int[] location = new int[2];
		View view = findViewAtPosition(position);
		if (view != null) {
			view.getLocationOnScreen(location);
		} else {
			recyclerView.getLocationOnScreen(location);
			int localOffset = layoutConfig.paddingLeft + (layoutConfig.width + layoutConfig.dividerSize) * position;
			localOffset -= getScrollOffset();
			location[0] += localOffset;
		}
		return location;
	}

	/**
	 * Treats every item as being as wide as the first visible one: first visible 3, width 200,
	 * left -50 gives 650. It returns 0 when no view is found.
	 */
	public int getScrollOffset() {
		int offset = 0;
		LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
		int firstPosition = layoutManager.findFirstVisibleItemPosition();
		View view = layoutManager.findViewByPosition(firstPosition);
		if (view != null) {
			offset = firstPosition * view.getWidth() - view.getLeft();
		}
		return offset;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void clearSelection() {
		if (selectedPosition >= 0) {
			int oldSelectedPosition = selectedPosition;
			selectedPosition = -1;
			notifyItemChanged(oldSelectedPosition);
		}
	}

	/**
	 * The selection moves with the removal: selected 4 after removing 2 becomes 3, and removing
	 * the selected item clears it. Out-of-range input returns -1 and changes nothing.
	 */
	public int removeItem(int position) {
		if (itemList != null && itemList.size() > position && position >= 0) {
			if (selectedPosition > position) {
				selectedPosition--;
			} else if (selectedPosition == position) {
				selectedPosition = -1;
			}
			itemList.remove(position);
			notifyItemRemoved(position);
			notifyDataSetChanged();
		} else {
			position = -1;
		}
		return position;
	}

	/**
	 * Returns null for -1 or any out-of-range index, which lets callers pass getPosition or
	 * selectedPosition results straight in.
	 */
	public ItemInfo getItem(int position) {
		return itemList != null && position >= 0 && position < itemList.size() ? itemList.get(position) : null;
	}

	public ItemInfo getSelectedItem() {
		return getItem(selectedPosition);
	}

	public ItemInfo getItemByUri(int uri) {
		int index = indexOfUri(uri);
		return index >= 0 && index < itemList.size() ? itemList.get(index) : null;
	}

	/**
	 * Returns the live list; changes made through it send no adapter notifications.
	 */
	public ArrayList<ItemInfo> getItems() {
		return itemList;
	}

	public <T extends ItemInfo> void setOnItemClickListener(OnItemClickListener<T> listener) {
		itemListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	/**
	 * The returned value decides whether touchListener takes the long press. When it is handled
	 * and the item view's onLongClick returns false, the pressed scale is restored.
	 */
	protected boolean onItemLongClick(View v) {
		int position = getPosition(v);
		ItemInfo info = getItem(position);
		if (info != null && itemLongClickListener != null) {
			boolean result = itemLongClickListener.onItemLongClick(info, position);
			if (result && v instanceof BaseItem) {
				if (!((BaseItem)v).onLongClick()) {
					touchListener.restoreScale();
				}
			}
			return result;
		} else {
			return false;
		}
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			isIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
			super.onScrollStateChanged(recyclerView, newState);
		}
	};

	/**
	 * Removing before adding keeps a single registration even when this and
	 * onAttachedToRecyclerView both run.
	 */
	public void attachRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.addOnScrollListener(scrollListener);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.addOnScrollListener(scrollListener);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		recyclerView.removeOnScrollListener(scrollListener);
		// After detaching, the methods that read recyclerView, such as scrollTo and
		// findViewAtPosition, need a new attachment before they are called.
		this.recyclerView = null;
	}

	/**
	 * Scans only the laid-out children, so it returns null for rows scrolled off screen.
	 */
	public View findViewAtPosition(int position) {
		LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
		View view = null;
		for (int i = 0; i < layoutManager.getChildCount(); i++) {
			if (recyclerView.getChildAdapterPosition(layoutManager.getChildAt(i)) == position) {
				view = layoutManager.getChildAt(i);
				break;
			}
		}
		return view;
	}

	public static abstract class ItemInfo implements Serializable, Cloneable {
		public static final int URI_NONE = -16;
		public int m_uri = URI_NONE;
		/**
		 * Read by isScrollToCenter to decide whether a click on this item scrolls it toward
		 * defaultOffset.
		 */
		public boolean m_scrollToCenter = true;
	}

	public interface OnItemClickListener<T extends ItemInfo> {
		/**
		 * 摁下
		 */
		void onItemPressed(T info, int position);

		/**
		 * 释放
		 */
		void onItemReleased(T info, int position);

		/**
		 * 选中item
		 */
		void onItemSelected(T info, int position);
	}

	public interface OnItemLongClickListener {
		/**
		 * @return true to indicate that long-press was handled.
		 */
		boolean onItemLongClick(ItemInfo info, int position);
	}

	protected boolean isScrollToCenter(int position) {
		ItemInfo info = getItem(position);
		return info != null ? info.m_scrollToCenter : false;
	}

	/**
	 * Passes the value to both touch listeners through setDuration2.
	 */
	public void dispatchScrollState(int dur) {
		if (legacyTouchListener != null) {
			legacyTouchListener.setDuration2(dur);
		}

		if (touchListener != null) {
			touchListener.setDuration2(dur);
		}
	}

	public void dispatchScroll(float scale) {
		if (legacyTouchListener != null) {
			legacyTouchListener.setPressScale(scale);
		}
		if (touchListener != null) {
			touchListener.setPressScale(scale);
		}
	}

	/**
	 * Only the long-press listener gets the delay; the legacy listener is left unchanged.
	 */
	public void dispatchReleaseAt(int longPressDelay) {
		if (touchListener != null) {
			touchListener.setLongPressDelay(longPressDelay);
		}
	}

	@Override
	public int getItemCount() {
		return itemList.size();
	}
}
