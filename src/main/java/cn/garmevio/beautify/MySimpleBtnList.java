/*
 * A button list of SimpleBtnList100.Item views whose taps and long presses go to an
 * OnItemActionListener, with an edit mode that highlights thumbnail items. setItems fills
 * itemContainer and gives every item the same click and long-click listeners. A tap on an item's
 * body reports onItemClickWithEdit with the current mode, and a tap on a thumbnail Item's iconView
 * reports onItemClick. A long press only asks the listener to change edit mode; enterEditMode sets
 * the flag, and selectByTag clears it after selecting the item whose label matches.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.tsv100.SimpleBtnList100;

import java.util.ArrayList;

/**带缩略图的单选项BtnList*/
public class MySimpleBtnList extends SimpleBtnList100 {
	protected OnItemActionListener itemListener;

	protected boolean editMode = false;

	public MySimpleBtnList(Context context) {
		super(context);
	}

	public void selectByTag(String tag) {
		// Outside edit mode the scan is skipped and the current selectedPos is selected again;
		// either way edit mode ends. If several labels match, the last one wins; with no match
		// selectedPos is unchanged.
		if (itemList != null && editMode) {
			int len = itemList.size();
			for(int i = 0; i < len; i++) {
				int pos = -1;
				if (itemList.get(i) instanceof Item)
					((Item) itemList.get(i)).setHighlighted(false);
				if (itemList.get(i) instanceof ListItemView && ((ListItemView) itemList.get(i)).label.equals(tag)) {
					pos = i;
					selectedPos = pos;
				}

			}
		}

		select(selectedPos);
		this.editMode = false;
	}

	public void setItems(ArrayList<SimpleBtnList100.Item> items, OnItemActionListener listener) {
		this.itemListener = listener;
		itemContainer.removeAllViews();
		// The old list is cleared only when it is a different object, since clearing the list
		// being passed in would empty the new items too.
		if (itemList != null && itemList != items)
			itemList.clear();
		itemList = items;
		if(itemList != null) {
			for(int i = 0, count = itemList.size(); i < count; i++) {
				SimpleBtnList100.Item item = itemList.get(i);
				itemContainer.addView(item);
				// The item and its iconView share one listener; onClick tells them apart by
				// comparing the clicked view.
				item.setOnClickListener(itemClickListener);
				if (item instanceof Item) {
					((Item) item).iconView.setOnClickListener(itemClickListener);
				}
				item.setOnLongClickListener(itemLongClickListener);
				item.setIndex(i);
			}
		}
		// Re-applies the edit highlighting to the new items when the list was already in edit
		// mode.
		if (editMode == true)
			enterEditMode();
	}

	@Override
	public void release() {
		super.release();
		itemListener = null;
	}

	protected OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (itemList != null) {
				int count = itemList.size();
				// Stops at the first match; each item is compared with the clicked view before its
				// iconView is.
				for(int i = 0; i < count; i++) {
					SimpleBtnList100.Item item = itemList.get(i);
					if(item == view) {
						if (itemListener != null)
							itemListener.onItemClickWithEdit(item, i, editMode);
						break;
					} else if (item instanceof Item)
					{
						if (((Item) item).iconView == view) {
							if (itemListener != null)
								itemListener.onItemClick(item, i);
							break;
						}
					}
				}
			}
		}
	};

	protected OnLongClickListener itemLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (itemListener != null)
				itemListener.onEditModeChanged(true);
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	};

	public void enterEditMode() {
		editMode = true;
		if (itemList != null) {
			for (int i = 0, count = itemList.size(); i < count; i++) {
				// Only thumbnail Items are highlighted and given their index again; other items
				// keep their state.
				if (itemList.get(i) instanceof Item) {
					((Item) itemList.get(i)).setHighlighted(true);
					itemList.get(i).setIndex(i);
				}
			}
		}
	}

	/**带缩略图*/
	public static class Item extends SimpleBtnList100.Item {
		public ImageView iconView;

		public Item(Context context) {
			super(context);
			iconView = new ImageView(context);
		}
		public Item(Context context, AttributeSet attrs) {
			super(context, attrs);
			iconView = new ImageView(context);
		}
		public void setHighlighted(boolean flag) {

		}
	}

	public interface OnItemActionListener {
		void onItemClick(SimpleBtnList100.Item item, int index);
		void onItemClickWithEdit(SimpleBtnList100.Item item, int index, boolean editMode);
		void onEditModeChanged(boolean editMode);
	}
}
