/*
 * Reorders a DragItemAdapter while one of its items is dragged. startDrag records the item's id
 * and position and shows the shadow. onDragging moves the shadow with the finger, moves the item
 * into the slot under it, and starts or stops AutoScroller near an edge. onDragEnded animates the
 * drop, then clears the drag state and reports the first and last positions. A drag is active
 * exactly while dragItemId is not NO_ID, and onDragging and onDragEnded do nothing without one.
 */
package cn.garmevio.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list inside a DragListView. While an item is dragged it moves the item to the slot under
 * the finger, and scrolls (AutoScroller) when the finger nears an edge, unless auto scroll is off.
 */
public class DragItemRecyclerView extends RecyclerView implements AutoScroller.ScrollListener
{
	interface DragItemListener
	{
		void onDragStarted(int position, float x, float y);

		void onDragging(int position, float x, float y);

		void onDragEnded(int fromPosition, int toPosition);
	}

	interface DragItemCallback
	{
		boolean canDragItemAtPosition(int position);

		boolean canDropItemAtPosition(int position);
	}

	private AutoScroller autoScroller;
	private boolean autoScrollEnabled = true;
	private boolean canDragHorizontally = true;
	private boolean canDragVertically = true;
	private boolean dragEnabled = true;
	private DragItemAdapter<?, ?> adapter;
	private BaseDragShadowBuilder dragItem;
	private DragItemListener listener;
	private DragItemCallback callback;

	/**
	 * NO_ID means no drag. dragStartPosition keeps the starting slot while dragPosition follows
	 * each move, and both are reported at the end.
	 */
	private long dragItemId = NO_ID;
	private int dragStartPosition = NO_POSITION;
	private int dragPosition = NO_POSITION;
	private float touchX, touchY;

	public DragItemRecyclerView(Context context)
	{
		this(context, null);
	}

	public DragItemRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		autoScroller = new AutoScroller(context, this);
	}

	public void setAutoScrollEnabled(boolean enabled)
	{
		autoScrollEnabled = enabled;
	}

	void setCanDragHorizontally(boolean can)
	{
		canDragHorizontally = can;
	}

	void setCanDragVertically(boolean can)
	{
		canDragVertically = can;
	}

	void setDragEnabled(boolean enabled)
	{
		dragEnabled = enabled;
	}

	boolean isDragEnabled()
	{
		return dragEnabled;
	}

	void setDragItem(BaseDragShadowBuilder item)
	{
		dragItem = item;
	}

	void setDragItemListener(DragItemListener listener)
	{
		this.listener = listener;
	}

	void setDragItemCallback(DragItemCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void setAdapter(Adapter adapter)
	{
		super.setAdapter(adapter);
		// Any other kind of adapter leaves this null, so startDrag then refuses to drag.
		this.adapter = adapter instanceof DragItemAdapter ? (DragItemAdapter<?, ?>)adapter : null;
	}

	boolean isDragging()
	{
		return dragItemId != NO_ID;
	}

	boolean isAutoScrolling()
	{
		return autoScroller.isRunning();
	}

	/**
	 * Starts dragging the item with this id, shown at itemView; false when dragging is off or the
	 * item may not be dragged.
	 */
	boolean startDrag(View itemView, long itemId, float x, float y)
	{
		// Only one drag runs at a time; a second start during a drag is refused.
		if(!dragEnabled || isDragging() || adapter == null)
		{
			return false;
		}
		int position = adapter.findPosition(itemId);
		if(position == NO_POSITION || (callback != null && !callback.canDragItemAtPosition(position)))
		{
			return false;
		}
		dragItemId = itemId;
		dragStartPosition = dragPosition = position;
		touchX = x;
		touchY = y;
		if(dragItem != null)
		{
			dragItem.startDrag(itemView, x, y);
		}
		adapter.setDragItemId(itemId);
		adapter.notifyItemChanged(position);
		if(listener != null)
		{
			listener.onDragStarted(position, x, y);
		}
		return true;
	}

	void onDragging(float x, float y)
	{
		if(!isDragging())
		{
			return;
		}
		// An axis that may not be dragged keeps its last coordinate, so the shadow and the slot
		// search move only along the allowed axis; the listener still gets the raw x and y.
		touchX = canDragHorizontally ? x : touchX;
		touchY = canDragVertically ? y : touchY;
		if(dragItem != null)
		{
			dragItem.setTouchPosition(touchX, touchY);
		}
		moveToTouchedSlot();
		if(autoScrollEnabled)
		{
			updateAutoScroll();
		}
		if(listener != null)
		{
			listener.onDragging(dragPosition, x, y);
		}
	}

	private void moveToTouchedSlot()
	{
		View child = findChildViewUnder(touchX, touchY);
		if(child == null)
		{
			return;
		}
		int position = getChildAdapterPosition(child);
		if(position == NO_POSITION || position == dragPosition)
		{
			return;
		}
		if(callback != null && !callback.canDropItemAtPosition(position))
		{
			return;
		}
		// Moves the item straight from its current slot to the touched one, for example 2 to 5 in
		// one call; dragPosition then follows the item's new slot.
		adapter.moveItem(dragPosition, position);
		dragPosition = position;
	}

	private void updateAutoScroll()
	{
		// The edge zone is 48 dp, which is 144 px at density 3, so touchY beyond getHeight() - 144
		// scrolls down. Horizontal scrolling is checked first, and vertical only when the list
		// cannot scroll horizontally.
		int edge = (int)(48 * getResources().getDisplayMetrics().density);
		AutoScroller.ScrollDirection direction = null;
		if(canDragHorizontally && getLayoutManager() != null && getLayoutManager().canScrollHorizontally())
		{
			if(touchX < edge)
			{
				direction = AutoScroller.ScrollDirection.LEFT;
			}
			else if(touchX > getWidth() - edge)
			{
				direction = AutoScroller.ScrollDirection.RIGHT;
			}
		}
		else if(canDragVertically && getLayoutManager() != null && getLayoutManager().canScrollVertically())
		{
			if(touchY < edge)
			{
				direction = AutoScroller.ScrollDirection.UP;
			}
			else if(touchY > getHeight() - edge)
			{
				direction = AutoScroller.ScrollDirection.DOWN;
			}
		}
		// Leaving the edge zone stops the scroll; scroll is called only when no scroll is already
		// running.
		if(direction == null)
		{
			autoScroller.stop();
		}
		else if(!autoScroller.isRunning())
		{
			autoScroller.scroll(direction);
		}
	}

	void onDragEnded()
	{
		if(!isDragging())
		{
			return;
		}
		autoScroller.stop();
		final int from = dragStartPosition;
		final int to = dragPosition;
		// The target holder may be off screen; then endDrag gets null and the shadow is hidden
		// without a drop animation.
		ViewHolder holder = findViewHolderForAdapterPosition(to);
		android.animation.AnimatorListenerAdapter done = new android.animation.AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(android.animation.Animator animation)
			{
				// This runs after the drop animation, so isDragging stays true until then; the
				// adapter learns which item was dropped before it is refreshed.
				adapter.setDragItemId(NO_ID);
				adapter.setDropItemId(dragItemId);
				dragItemId = NO_ID;
				dragStartPosition = dragPosition = NO_POSITION;
				adapter.notifyDataSetChanged();
				if(listener != null)
				{
					listener.onDragEnded(from, to);
				}
			}
		};
		if(dragItem != null)
		{
			dragItem.endDrag(holder != null ? holder.itemView : null, done);
		}
		else
		{
			done.onAnimationEnd(null);
		}
	}

	@Override
	public void onPositionScroll(int dx, int dy)
	{
		// AutoScroller gives positive values for up and left.
		scrollBy(-dx, -dy);
		// The scroll brings other items under a finger that has not moved, so the slot under it is
		// checked again.
		moveToTouchedSlot();
	}

	@Override
	public void onColumnScroll(int dx)
	{
	}
}
