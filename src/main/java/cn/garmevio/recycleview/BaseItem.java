package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of one item of the lists of this package. The adapters hand it its data, its selection,
 * its clicks and drags; each of these reaches a chain of hooks (setData, setItemInfo,
 * bindItemInfo, bindData, bindItem; select, onSelect, onSelected, onItemSelected, showSelected;
 * ...) of which an item overrides the one it answers.
 */
public abstract class BaseItem<T extends AbsAdapter.ItemInfo> extends FrameLayout
{
	protected LayoutConfig layoutConfig;
	protected boolean selected;
	/** how much the item grows while it is dragged (0 or less: it keeps its size) */
	protected float aspectRatio;

	public BaseItem(Context context)
	{
		super(context);
	}

	public BaseItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaseItem(Context context, LayoutConfig config)
	{
		super(context);
		layoutConfig = config;
	}

	// ---------------------------------------------------------------- data

	public void setData(T info, int position)
	{
		setItemInfo(info, position);
	}

	public void setItemInfo(AbsAdapter.ItemInfo info, int position)
	{
		bindItemInfo(info, position);
	}

	public void bindItemInfo(AbsAdapter.ItemInfo info, int position)
	{
		bindData(info, position);
	}

	public void bindData(AbsAdapter.ItemInfo info, int position)
	{
		bindItem(info, position);
	}

	public void bindItem(AbsAdapter.ItemInfo info, int position)
	{
	}

	// ---------------------------------------------------------------- selection

	public boolean isItemSelected()
	{
		return selected;
	}

	public void select()
	{
		selected = true;
		onSelect();
	}

	public void onSelect()
	{
		onSelected();
	}

	public void onSelected()
	{
		onItemSelected();
	}

	public void onItemSelected()
	{
		showSelected();
	}

	public void showSelected()
	{
	}

	public void deselect()
	{
		selected = false;
		onDeselect();
	}

	public void onDeselect()
	{
		onUnSelected();
	}

	public void onUnSelected()
	{
		onUnselected();
	}

	public void onUnselected()
	{
		onItemUnselected();
	}

	public void onItemUnselected()
	{
		showUnselected();
	}

	public void showUnselected()
	{
	}

	// ---------------------------------------------------------------- clicks

	public void onClicked()
	{
		onClick();
	}

	public void onClick()
	{
		onItemClick();
	}

	public void onItemClick()
	{
	}

	/** answers true when the item took the long press itself */
	public boolean onLongClick()
	{
		return false;
	}

	// ---------------------------------------------------------------- drag, visibility, state

	public void onStartDrag()
	{
		onDragStarted();
	}

	public void onDragStarted()
	{
		showDragState();
	}

	public void showDragState()
	{
		if(aspectRatio > 0)
		{
			setScaleX(aspectRatio);
			setScaleY(aspectRatio);
		}
	}

	public void onStopDrag()
	{
		onDragEnded();
	}

	public void onDragEnded()
	{
		clearDragState();
	}

	public void clearDragState()
	{
		setScaleX(1.0f);
		setScaleY(1.0f);
	}

	public void show()
	{
		setVisibility(VISIBLE);
	}

	public void hide()
	{
		setVisibility(INVISIBLE);
	}

	public void reset()
	{
		clearState();
	}

	public void clearState()
	{
	}
}
