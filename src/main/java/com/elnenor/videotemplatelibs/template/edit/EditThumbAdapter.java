/*
 * Drives a horizontal thumbnail strip for template edit items, where each cell shows a
 * non-editable preview of a DrawEditInfo with a 1-based index badge and a selection border.
 * Selection changes go through selectPosition or a click, which update selectedPosition, restyle
 * the affected cells directly when they are on screen, and notify the item listener. While a cell
 * is selected it subscribes to surface changes from the EditItemView stored in its ItemInfo, so
 * edits made there redraw the thumbnail; deselecting drops that subscription.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 模版编辑图像调整适配器
 */

public class EditThumbAdapter extends BaseAdapter
{
	public EditThumbAdapter(LayoutConfig config)
	{
		super(config);
	}

	@Override
	public int selectPosition(int position, boolean scroll, boolean watch)
	{
		clearSelection();
		if(itemList != null && itemList.size() > position && position >= 0)
		{
			selectedPosition = position;
			if(scroll)
			{
				// Offset example: defaultOffset 100, dividerSize 10, width 80 and paddingLeft 5
				// give 100-(10+40+5)=45 px from the list start.
				int offset = layoutConfig.defaultOffset - (layoutConfig.dividerSize + (layoutConfig.width / 2 +layoutConfig.paddingLeft));
				LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
				layoutManager.scrollToPositionWithOffset(selectedPosition, offset);
			}
			if(watch)
			{
				if(itemListener != null)
				{
					itemListener.onItemSelected(itemList.get(selectedPosition), selectedPosition);
				}
			}
			// Rebinds the new cell so it shows the selected style.
			notifyItemChanged(selectedPosition);
		}
		else
		{
			position = -1;
		}
		return position;
	}

	@Override
	protected BaseItem createItemView(Context context)
	{
		return new ThumbItemView(context, (EditStyleConfig)layoutConfig);
	}

	@Override
	public void clearSelection()
	{
		// Resets selectedPosition before refreshing, so refreshItemState sees the old cell as
		// unselected.
		if(selectedPosition >= 0)
		{
			int temp = selectedPosition;
			selectedPosition = -1;
			refreshItemState(temp);
		}
	}

	@Override
	protected void onClick(View v)
	{
		if(v.getTag() != null)
		{
			// The cell tag holds its adapter position.
			int pos = (int)v.getTag();
			if (v instanceof BaseItem)
			{
				((BaseItem) v).onClicked();
			}
			// In scroll-to-center mode selection is updated in place, restyling only the old and
			// new cells, and the view is scrolled to center. The listener fires even when the
			// tapped cell was already selected.
			if(scrollToCenterOnClick && isScrollToCenter(pos))
			{
				if(selectedPosition != pos) {
					int temp = selectedPosition;
					selectedPosition = pos;
					if (temp != -1) {
						refreshItemState(temp);
					}
					refreshItemState(selectedPosition);
				}
				scrollToView(v);
				if(itemListener != null)
				{
					itemListener.onItemSelected(itemList.get(pos), pos);
				}
			}
			else
			{
				selectPosition(pos, true, true);
			}
		}
	}

	private void refreshItemState(int position)
	{
		// Visible cells are restyled directly; cells off screen fall back to a rebind through
		// notifyItemChanged.
		View child = findViewAtPosition(position);
		if(child != null && child instanceof BaseItem)
		{
			BaseItem item = (BaseItem)child;
			if(position == selectedPosition)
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
			notifyItemChanged(position);
		}
	}

	/**
	 * Carries the draw data for one thumbnail and, when present, the EditItemView whose changes
	 * should refresh it.
	 */
	public static class ItemInfo extends AbsDragAdapter.ItemInfo
	{
		public DrawEditInfo editorInfo;
		public EditItemView itemView;
	}

	public class ThumbItemView extends BaseItem
	{
		private EditStyleConfig editConfig;
		private TextView indexText;
		private SelectionBorderView borderView;
		private EditItemView editView;
		private ItemInfo itemInfo;

		public ThumbItemView(@NonNull Context context, EditStyleConfig styleConfig)
		{
			super(context);
			editConfig = styleConfig;
			// The preview fills the cell at index 0 so the badge and border are drawn over it.
			editView = new EditItemView(getContext(), null,
					editConfig.itemWidth, editConfig.itemHeight, editConfig);
			editView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			editView.setEditable(false);
			editView.setPreViewMode(true);
			addView(editView, 0);

			indexText = new TextView(getContext());
			indexText.setBackgroundColor(0xFFC6C5C6);
			indexText.setTextColor(0xFFFFFFFF);
			indexText.setSelected(false);
			indexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			indexText.setGravity(Gravity.CENTER);
			// A 58 dp square index badge pinned to the right edge.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.toPx(58), ScreenUtils2.toPx(58));
			params.gravity = Gravity.RIGHT;
			addView(indexText, params);

			borderView = new SelectionBorderView(getContext());
			borderView.setColor(0xFFC6C5C6);
			borderView.setStrokeW(editConfig.strokeWidth);
			addView(borderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		@Override
		public void setItemInfo(AbsAdapter.ItemInfo info, int position)
		{
			if(info instanceof ItemInfo)
			{
				itemInfo = (ItemInfo)info;
				// Positions are 0-based, so the badge shows position + 1.
				indexText.setText(String.valueOf(position + 1));
				editView.applyEditInfo(itemInfo.editorInfo, position);
			}
		}

		@Override
		public void onClicked()
		{

		}

		@Override
		public void onSelected()
		{
			indexText.setBackgroundColor(editConfig.selectedColor);
			borderView.setColor(editConfig.selectedColor);
			indexText.setTextColor(editConfig.backgroundColor);
			if (itemInfo.itemView != null)
			{
				// Replaces any earlier surface-change listener; updates from the edit view
				// invalidate this thumbnail's core view.
				itemInfo.itemView.setOnSurfaceChange(new EditUpdateListener()
				{
					@Override
					public void onUpdate()
					{
						editView.getCoreView().invalidate();
					}
				});
			}
		}

		@Override
		public void onUnSelected()
		{
			indexText.setBackgroundColor(editConfig.normalColor);
			borderView.setColor(editConfig.normalColor);
			indexText.setTextColor(editConfig.defaultColor);
			if (itemInfo.itemView != null)
			{
				// Unsubscribes so edits no longer redraw a cell that is not selected.
				itemInfo.itemView.setOnSurfaceChange(null);
			}
		}
	}
}
