/*
 * Drives a RecyclerView whose rows are expandable groups. Each row is an ExpandableLayout holding
 * a group header and child item views, backed by an ItemInfo whose m_uris lists the group's own
 * uri at index 0 and its children's uris after it. Three positions are shared state:
 * selectedPosition from the base adapter, openPosition for the expanded row, and openChildPosition
 * for the selected child inside the selected row. Inserts, removals, clicks and binds keep these
 * three in step. Touch events from the shared touch listener are routed by view kind, header or
 * child, to handlers that update state, animate expansion and notify listeners.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseExAdapter extends AbsDragAdapter
{
	public static class ExViewHolder extends RecyclerView.ViewHolder
	{
		public ExViewHolder(View itemView)
		{
			super(itemView);
		}
	}

	/**
	 * Row data for one group. The instance initializer seeds m_uris with whatever m_uri holds when
	 * it runs, so a value a subclass constructor later assigns to m_uri is not copied into it.
	 */
	public static abstract class ItemInfo extends AbsDragAdapter.ItemInfo
	{
		{
			m_uris = new int[1];
			this.m_uris[0] = m_uri;
		}
		public int[] m_uris;
		/**
		 * When false, a header click does not expand or collapse the row.
		 */
		public boolean m_allowOpen = true;
	}

	protected abstract ExpandableLayout createGroupView(Context context, ExpandConfig layoutConfig);


	/**
	 * Adapter position of the expanded row, or -1 when none; only one row is tracked as open at a
	 * time.
	 */
	protected int openPosition = -1;
	/**
	 * Index of the selected child inside its ExpandableLayout; it is used only when
	 * selectedPosition names that same row, and -1 means no child.
	 */
	protected int openChildPosition = -1;
	/**
	 * Chooses what the expand animation scrolls for the selected row: its selected child when
	 * true, the header by animation progress when false.
	 */
	protected boolean useItemAnimation = true;

	public BaseExAdapter(ExpandConfig layoutConfig) {
		super(layoutConfig);
	}

	@Override
	public void clearSelection() {
		// Reset so a later bind of the same position does not select a child again.
		openChildPosition = -1;
		super.clearSelection();
	}

	/**
	 * Positions at or after the insert point shift up by one. For example, with openPosition 2 and
	 * selectedPosition 3, inserting at 2 gives 3 and 4. Out-of-range positions are clamped to the
	 * front or appended.
	 */
	@Override
	public void insertItem(int position, AbsAdapter.ItemInfo item)
	{
		if (itemList == null || item == null)
			return;

		if (position <= 0) {
			position = 0;
			itemList.add(0, item);
			if (selectedPosition >= 0) {
				selectedPosition++;
			}
		} else if (position >= itemList.size()) {
			itemList.add(item);
		} else {
			itemList.add(position, item);
			if (selectedPosition >= position) {
				selectedPosition++;
			}
		}

		// Compares against the clamped position, so an insert at the front also moves the open row
		// down.
		if (openPosition >= position) {
			openPosition++;
		}

		notifyItemInserted(position);
		// Rows from the insert point on are rebound, because binding stores each row's position as
		// its view tag.
		notifyItemRangeChanged(position, itemList.size() - position);
	}

	/**
	 * Scrolls horizontally by part of the view's distance from the list's left padding. For
	 * example, an offset of 200 px with fraction 0.5 scrolls 100 px.
	 */
	protected void scrollToItemFraction(View view, float fraction) {
		if (view != null && recyclerView != null) {
			float left = recyclerView.getLeft();
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			float offset = location[0] - left - layoutConfig.paddingLeft;
			recyclerView.smoothScrollBy((int)(offset * fraction), 0);
		}
	}

	/**
	 * Only expandable rows are handled here; their click is reported through the listener's
	 * onDragEnd with the row's item and adapter position.
	 */
	@Override
	public void onItemClick(RecyclerView.ViewHolder holder)
	{
		if(holder.itemView instanceof ExpandableLayout) {
			int position = holder.getAdapterPosition();
			if(listener != null) {
				AbsAdapter.ItemInfo item = getItem(position);
				listener.onDragEnd((AbsDragAdapter.ItemInfo) item, position);
			}
		}
	}

	public <T extends ItemInfo> void setOnItemClickListener(BaseExAdapter.ItemActionListener<T> listener)
	{
		super.setOnItemClickListener(listener);
	}

	/**
	 * Linear search that returns the first matching index, or -1 for a null array or no match.
	 */
	private static int indexOfUri(int[] uris, int uri) {
		if (uris != null) {
			for (int i = 0; i < uris.length; i++) {
				if (uris[i] == uri) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns {row, child} for the first row containing the uri. For example, with row 3 holding
	 * {10, 11, 12}, uri 12 gives {3, 2}, and uri 10 gives {3, -1} because index 0 is the group
	 * itself. No match gives {-1, -1}.
	 */
	public static int[] findUriPosition(ArrayList<? extends ItemInfo> itemList, int uri) {
		int[] pos = {-1, -1};
		if (itemList != null) {
			int len = itemList.size();
			for (int i = 0; i < len; i++) {
				ItemInfo item = itemList.get(i);
				int p = indexOfUri(item.m_uris, uri);
				if (p > -1) {
					pos[0] = i;
					if (p > 0) {
						pos[1] = p;
					}
					break;
				}
			}
		}
		return pos;
	}

	/**
	 * Notifies listeners first, then toggles the row. Expanding collapses any other open row,
	 * populates the children, wires their touch handling and scrolls during the animation.
	 * Collapsing, or a row that is not allowed to open, ends with scrolling to the header.
	 */
	protected void onGroupClick(BaseGroup group, int position) {
		group.onClick();
		AbsAdapter.ItemInfo item = null;
		ExpandableLayout expandableLayout = (ExpandableLayout)group.getParent();
		if(this.itemListener != null) {
			item = this.getItem(position);
			this.itemListener.onItemSelected(item, position);
			if (this.itemListener instanceof BaseExAdapter.ItemActionListener) {
				((BaseExAdapter.ItemActionListener) this.itemListener).onItemOpened((ItemInfo)item, position, -1);
			}
		}

		if(this.isOpenAllowed(position)) {
			if(!expandableLayout.expanded) {
				// Only one row stays open, so the previously open row is collapsed, or rebound if
				// it is off-screen.
				if (this.openPosition != -1 && this.openPosition != position) {
					this.refreshGroupAt(this.openPosition);
				}

				this.openPosition = position;
				expandableLayout.populateItems();

				int i;
				for (i = 0; i < expandableLayout.items.size(); ++i) {
					(expandableLayout.items.get(i)).setOnTouchListener(this.touchListener);
				}
				expandableLayout.expand();

				// The row being reopened already holds the selection, so its child is restored and
				// kept in view while the row expands.
				if (this.selectedPosition == position && this.openChildPosition != -1) {
					BaseItem curitem = expandableLayout.selectItem(this.openChildPosition);

					expandableLayout.setAnimationCallBack(new ExpandableLayout.ExpandAnimationListener() {
						@Override
						public void onAnimationProgress(float progress) {
							if (useItemAnimation) {
								BaseExAdapter.this.scrollToView(curitem);
							} else {
								BaseExAdapter.this.scrollToItemFraction(expandableLayout.group, progress);
							}
						}
					});

					// Both expand branches return here so the final scrollToView does not compete
					// with the animation-driven scrolling.
					return;
				} else {
					expandableLayout.setAnimationCallBack(new ExpandableLayout.ExpandAnimationListener() {
						@Override
						public void onAnimationProgress(float progress) {
							BaseExAdapter.this.scrollToItemFraction(expandableLayout.group, progress);
						}
					});

					return;
				}
			} else {
				this.openPosition = -1;
				expandableLayout.collapse();
			}
		} else if (!isScrollToCenter(position)) {
			return;
		}
		this.scrollToView(expandableLayout.group);
	}

	/**
	 * Moves the selection to this child. The previously selected row is rebound to clear its
	 * highlight, and the child is recorded by its index inside the layout.
	 */
	protected void onChildItemClick(BaseItem baseItem, int position)
	{
		baseItem.onClick();
		ExpandableLayout l = (ExpandableLayout) baseItem.getParent();
		if(selectedPosition != -1 && selectedPosition != position) {
			this.notifyItemChanged(selectedPosition);
		}
		openChildPosition = l.indexOfChild(baseItem);
		selectedPosition = position;
		l.selectItem(openChildPosition);
		this.scrollToView(baseItem);

		// Clicking a child of a row that is not the open one makes that row the open row and keeps
		// the child in view during expansion.
		if(position != openPosition) {
			this.notifyItemChanged(openPosition);
			openPosition = position;
			l.expand();
			l.setAnimationCallBack(new ExpandableLayout.ExpandAnimationListener() {
				@Override
				public void onAnimationProgress(float progress) {
					BaseExAdapter.this.scrollToView(baseItem);
				}
			});
		}

		if(this.itemListener != null) {
			ItemInfo item = (ItemInfo) this.getItem(selectedPosition);
			((BaseExAdapter.ItemActionListener) this.itemListener).onItemOpened(item, selectedPosition, openChildPosition);
		}
	}

	/**
	 * Positions after the removed row shift down. Removing the selected row also drops its child
	 * selection, and removing the open row clears openPosition. For example, removing 2 with
	 * openPosition 5 leaves 4.
	 */
	@Override
	public int removeItem(int position)
	{
		if (itemList == null || itemList.size() <= position || position < 0) {
			return -1;
		}

		if (selectedPosition > position) {
			selectedPosition--;
		} else if (selectedPosition == position) {
			selectedPosition = -1;
			openChildPosition = -1;
		}

		if (openPosition > position) {
			openPosition--;
		} else if (openPosition == position) {
			openPosition = -1;
		}

		itemList.remove(position);

		notifyItemRemoved(position);
		notifyItemRangeChanged(position, itemList.size() - position);

		return position;
	}

	@Override
	public int selectByUri(int uri, boolean smoothScroll, boolean callback) {
		int[] pos = findUriPosition((ArrayList)itemList, uri);
		return openItemAt(pos[0], pos[1], true, smoothScroll, callback);
	}

	/**
	 * Child indices start at 1, because index 0 of m_uris is the group. A valid child index
	 * selects that child and may scroll to it and notify listeners before a full rebind. Any other
	 * index falls back to the base selectPosition, and the method then returns -1.
	 */
	public int openItemAt(int parentPosition, int childPosition, boolean expandGroup, boolean smoothScroll, boolean callback) {
		ItemInfo item = (ItemInfo) this.getItem(parentPosition);
		if (item != null) {
			if (expandGroup) {
				setOpenPosition(parentPosition);
			}

			if (childPosition > 0 && childPosition < item.m_uris.length) {
				selectedPosition = parentPosition;
				openChildPosition = childPosition;

				if (smoothScroll) {
					// Worked example: defaultOffset 100, paddingLeft 10, width 200, dividerSize 2,
					// itemWidth 80, itemMargin 4, itemSpacing 6, child 2 gives 100 - (10 + 200 + 2
					// + 90 + 6 + 40) = -248.
					ExpandConfig config = (ExpandConfig) layoutConfig;
					// offset that puts the selected child at the reference position
					int offset = layoutConfig.defaultOffset -
							(layoutConfig.paddingLeft + layoutConfig.width
									+ layoutConfig.dividerSize
									+ (config.itemWidth + config.itemMargin
									+ config.itemSpacing) * (childPosition - 1)
									+ config.itemSpacing + config.itemWidth / 2);
					LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
					lm.scrollToPositionWithOffset(selectedPosition, offset);
				}

				if (callback && itemListener != null) {
					item = (ItemInfo)getItem(selectedPosition);
					((BaseExAdapter.ItemActionListener) itemListener).onItemOpened(item, selectedPosition, openChildPosition);
				}

				notifyDataSetChanged();

				return parentPosition;
			} else {
				super.selectPosition(parentPosition, smoothScroll, callback);
			}
		}
		return -1;
	}

	public int openItemByUri(int uri, boolean expandGroup, boolean smoothScroll, boolean callback) {
		int[] pos = findUriPosition((ArrayList)itemList, uri);
		return openItemAt(pos[0], pos[1], expandGroup, smoothScroll, callback);
	}

	/**
	 * When a child item inside an expandable row is released, the listener's onChildClick receives
	 * the row and the child's index. Views outside an expandable row go to the base handler.
	 */
	@Override
	protected void onItemReleased(View v)
	{
		if(v.getParent() instanceof ExpandableLayout) {
			ExpandableLayout parentView = (ExpandableLayout)v.getParent();
			int adapPos = getPosition(parentView);
			ItemInfo item = getItemInfoAt(adapPos);

			if (item != null && v instanceof BaseItem) {
				int childPos = parentView.indexOfChild(v);
				if (itemListener != null) {
					((BaseExAdapter.ItemActionListener) itemListener).onChildClick(item, adapPos, childPos);
				}
			}
		} else {
			super.onItemReleased(v);
		}
	}

	/**
	 * If the long-click listener consumes the event, the header gets its own long-click and the
	 * press scale is restored when that returns false. Otherwise a draggable row starts a drag
	 * after the open row is collapsed.
	 */
	protected boolean onGroupLongClick(BaseGroup view, int position) {
		AbsAdapter.ItemInfo item = null;
		boolean ret = false;

		item = this.getItem(position);
		if(this.itemLongClickListener != null) {
			if(this.itemLongClickListener instanceof BaseExAdapter.ItemClickListener){
				BaseExAdapter.ItemClickListener listener = (ItemClickListener) this.itemLongClickListener;
				ret = listener.onItemClick((ItemInfo) item, position, -1);
			}
			else {
				ret = itemLongClickListener.onItemLongClick(item, position);
			}
		}
		if(ret) {
			if(!view.onLongClick()) {
				touchListener.restoreScale();
			}
		}
		else {
			if(item != null && ((BaseExAdapter.ItemInfo)item).canDrag()) {
				if (recyclerView instanceof DragRecycleView) {
					// When the open row lies before the dragged one and is on screen, the list
					// scrolls back by that row's expanded width so collapsing it does not shift
					// the dragged row.
					if (position > openPosition && openPosition != -1) {
						View v = findViewAtPosition(openPosition);
						if (v != null)
							recyclerView.smoothScrollBy(-calcScrollOffset(openPosition), 0);
					}
					refreshGroupAt(openPosition);
					openPosition = -1;
					ret = startDrag(recyclerView.getChildViewHolder((View) view.getParent()));
				}
			}
		}
		return ret;
	}

	/**
	 * Same as the header case, but passes the child's index to an ItemClickListener; no drag is
	 * started.
	 */
	protected boolean onChildItemLongClick(BaseItem view, int position) {
		ExpandableLayout groupView = (ExpandableLayout)view.getParent();
		int childPos = groupView.indexOfChild(view);
		boolean ret = false;

		if(this.itemLongClickListener != null) {
			AbsAdapter.ItemInfo item = this.getItem(position);
			if(this.itemLongClickListener instanceof BaseExAdapter.ItemClickListener){
				BaseExAdapter.ItemClickListener listener = (ItemClickListener) this.itemLongClickListener;
				ret = listener.onItemClick((ItemInfo) item, position, childPos);
			}
			else {
				ret = itemLongClickListener.onItemLongClick(item, position);
			}
		}
		if(ret) {
			if(!view.onLongClick()) {
				touchListener.restoreScale();
			}
		}
		return ret;
	}

	/**
	 * Routes by view kind. Only views inside an expandable row with an in-range position reach the
	 * group or child handlers; anything else defaults to false for those rows.
	 */
	@Override
	protected boolean onItemLongClick(View v)
	{
		boolean ret = false;
		if(v.getParent() instanceof ExpandableLayout) {
			int adapPos = getPosition((View)v.getParent());

			if(adapPos >= 0 && adapPos < itemList.size()) {
				if(v instanceof BaseGroup) {
					ret = onGroupLongClick((BaseGroup)v, adapPos);
				}
				else if(v instanceof BaseItem) {
					ret = onChildItemLongClick((BaseItem) v, adapPos);
				}
			}
		}
		else {
			ret = super.onItemLongClick(v);
		}
		return ret;
	}

	/**
	 * A press on a child item is reported through the listener's onChildLongClick with the row and
	 * the child's index.
	 */
	@Override
	protected void onItemPressed(View v)
	{
		if(v.getParent() instanceof ExpandableLayout) {
			ExpandableLayout parentView = (ExpandableLayout)v.getParent();
			int adapPos = getPosition(parentView);
			ItemInfo item = (ItemInfo) getItem(adapPos);

			if(item != null && v instanceof BaseItem) {
				int childPos = parentView.indexOfChild(v);
				if (itemListener != null) {
					((BaseExAdapter.ItemActionListener)itemListener).onChildLongClick(item, adapPos, childPos);
				}
			}
		}
		else {
			super.onItemPressed(v);
		}
	}

	/**
	 * Opens the row and selects its first child; a row without children falls back to the base
	 * selection.
	 */
	@Override
	public int selectAndScroll(int position) {
		return openItemAt(position, 1, true, true, true);
	}

	/**
	 * Rows backed by this class's ItemInfo share the single expandable view type.
	 */
	@Override
	public int getItemViewType(int position) {
		AbsAdapter.ItemInfo info = getItem(position);
		if (info instanceof ItemInfo) {
			return 1 << 28;
		}
		return -1;
	}

	/**
	 * Restores each recycled row from adapter state: expanded only if it is the open row, the
	 * child highlighted only if it is the selected row with a recorded child. It also re-attaches
	 * the shared touch listener to the header and children.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		if (getItemViewType(position) == 1 << 28) {
			ExpandableLayout itemView = (ExpandableLayout) holder.itemView;
			itemView.bindInfo((ItemInfo) getItem(position), position);
			itemView.setTag(position);
			itemView.group.setVisibility(View.VISIBLE);
			if (openPosition == position) {
				itemView.setState(true);
			} else {
				itemView.setState(false);
			}
			if (selectedPosition == position && openChildPosition != -1) {
				itemView.selectItem(openChildPosition);
			} else {
				itemView.resetItems();
			}
			for (int i = 0; i < itemView.items.size(); i++) {
				itemView.items.get(i).setOnTouchListener(touchListener);
			}
			itemView.group.setOnTouchListener(touchListener);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		ExViewHolder holder = null;
		if (viewType == 1 << 28) {
			LinearLayout layout = createGroupView(parent.getContext(), (ExpandConfig) layoutConfig);
			layout.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.width, layoutConfig.height));
			holder = new ExViewHolder(layout);
		}
		return holder;
	}

	/**
	 * Searches only the views currently attached to the layout manager, so off-screen rows give
	 * null.
	 */
	@Override
	public ExpandableLayout findViewAtPosition(int position)
	{
		LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
		for (int i = 0; i < lm.getChildCount(); i++) {
			if (lm.getChildAt(i) instanceof ExpandableLayout) {
				ExpandableLayout v = (ExpandableLayout)lm.getChildAt(i);
				if (getPosition(v) == position) {
					return v;
				}
			}
		}
		return null;
	}

	public ItemInfo getItemInfoAt(int position) {
		AbsAdapter.ItemInfo item = getItem(position);
		if (item instanceof ItemInfo) {
			return (ItemInfo)item;
		}
		return null;
	}

	/**
	 * Index 0 of m_uris is the group's own uri, so this is the group uri; m_uri is used when the
	 * array is null.
	 */
	public int getFirstUriAt(int position) {
		int uri = -1;
		ItemInfo item = (ItemInfo) getItem(position);
		if (item != null) {
			uri = item.m_uris != null ? item.m_uris[0] : item.m_uri;
		}
		return uri;
	}

	public int[] getUriPosition(int uri) {
		return findUriPosition((ArrayList)itemList, uri);
	}

	/**
	 * True only for child uris: a match at index 0 leaves the child column at -1.
	 */
	public boolean hasOpenUri(int uri) {
		int[] nPos = getUriPosition(uri);
		return nPos[0] > -1 && nPos[1] > -1;
	}

	public int openItemByPosition(int position) {
		int[] nPos = findUriPosition((ArrayList)itemList, position);
		return openItemAt(nPos[0], nPos[1], true, true, true);
	}

	/**
	 * Collapses the visible view in place, or rebinds the position when it is off-screen.
	 */
	protected void refreshGroupAt(int position) {
		ExpandableLayout groupView = findViewAtPosition(position);
		if (groupView != null) {
			groupView.collapse();
		} else {
			this.notifyItemChanged(position);
		}
	}

	/**
	 * Width the row occupies beyond its header when expanded: one step per child. For example, 3
	 * uris with itemSpacing 6 and itemWidth 80 gives 2 × 86 = 172.
	 */
	protected int calcScrollOffset(int position) {
		ItemInfo info = (ItemInfo)getItem(position);
		int offset = 0;
		if (info != null) {
			int w = info.m_uris.length - 1;
			ExpandConfig config = (ExpandConfig) layoutConfig;
			offset = w * (config.itemSpacing + config.itemWidth);
		}
		return offset;
	}

	/**
	 * A position without ItemInfo counts as allowed.
	 */
	protected boolean isOpenAllowed(int position) {
		boolean bOpen = true;
		ItemInfo info = (ItemInfo)getItem(position);
		if (info != null) {
			bOpen = info.m_allowOpen;
		}
		return bOpen;
	}

	/**
	 * Applies openPosition and the child selection to the visible view directly, and falls back to
	 * a rebind when the view is off-screen.
	 */
	protected void refreshItemAt(int position) {
		ExpandableLayout groupView = findViewAtPosition(position);
		if (groupView != null) {
			if (openPosition == position) {
				groupView.expand();
			} else {
				groupView.collapse();
			}
			if (selectedPosition == position) {
				groupView.selectItem(openChildPosition);
			} else {
				groupView.resetItems();
			}
		} else {
			this.notifyItemChanged(position);
		}
	}

	/**
	 * Rebinds both the old and the new open rows so each shows its new expanded state; -1 on
	 * either side skips that side.
	 */
	public void setOpenPosition(int position) {
		if (openPosition != position) {
			int oldPos = openPosition;
			openPosition = position;
			if (oldPos != -1) {
				notifyItemChanged(oldPos);
			}
			if (position != -1) {
				notifyItemChanged(position);
			}
		}
	}

	/**
	 * Listener for opening and child events. selectedChild and childPosition are indices into the
	 * row's children, and -1 is passed for a header open.
	 */
	public interface ItemActionListener<T extends ItemInfo> extends AbsAdapter.OnItemClickListener<AbsAdapter.ItemInfo>
	{
		void onItemOpened(T item, int position, int selectedChild);

		void onChildClick(T item, int position, int childPosition);

		void onChildLongClick(T item, int position, int childPosition);
	}

	/**
	 * Long-click listener that also receives the child index, or -1 for the header; returning true
	 * consumes the event.
	 */
	public interface ItemClickListener extends AbsAdapter.OnItemLongClickListener {
		boolean onItemClick(ItemInfo item, int position, int childPosition);
	}

}
