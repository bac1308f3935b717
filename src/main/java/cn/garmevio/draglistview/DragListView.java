/*
 * Hosts a DragItemRecyclerView and a hidden drag shadow in one frame, and passes the recycler's
 * drag events on to the DragListListener and its drag and drop checks to the DragListCallback. The
 * frame's touch handlers record the finger position on every event. When the adapter asks to start
 * a drag, those coordinates go to recyclerView.startDrag. Once a drag runs, the frame intercepts
 * the gesture and feeds moves and the final up or cancel to the recycler itself. setAdapter must
 * be called before drags can start, since it hooks the adapter's DragCallback.
 */
package cn.garmevio.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose items can be dragged to another place: a long press (or a touch on the handle) on
 * an item of its DragItemAdapter lifts it as a shadow (the custom drag item), the item moves to
 * the slot under the finger, and the listener hears the start, the moves and the end.
 */
public class DragListView extends FrameLayout
{
	public interface DragListListener
	{
		void onItemDragStarted(int position);

		void onItemDragging(int itemPosition, float x, float y);

		void onItemDragEnded(int fromPosition, int toPosition);
	}

	public interface DragListCallback
	{
		boolean canDragItemAtPosition(int position);

		boolean canDropItemAtPosition(int position);
	}

	private DragItemRecyclerView recyclerView;
	private BaseDragShadowBuilder dragItem;
	private DragListListener dragListListener;
	private DragListCallback dragListCallback;
	/**
	 * The last touch position in this frame's coordinates, refreshed by both touch handlers;
	 * onStartDrag reads it so the drag begins where the finger is.
	 */
	private float touchX, touchY;

	public DragListView(Context context)
	{
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		recyclerView = new DragItemRecyclerView(context);
		// Without splitting, a second finger is not handed to another child while one item is
		// being dragged.
		recyclerView.setMotionEventSplittingEnabled(false);
		recyclerView.setVerticalScrollBarEnabled(false);
		recyclerView.setHorizontalScrollBarEnabled(false);
		recyclerView.setDragItemListener(new DragItemRecyclerView.DragItemListener()
		{
			@Override
			public void onDragStarted(int position, float x, float y)
			{
				// Stops scrolling ancestors from taking over the gesture once an item is lifted.
				getParent().requestDisallowInterceptTouchEvent(true);
				if(dragListListener != null)
				{
					dragListListener.onItemDragStarted(position);
				}
			}

			@Override
			public void onDragging(int position, float x, float y)
			{
				if(dragListListener != null)
				{
					dragListListener.onItemDragging(position, x, y);
				}
			}

			@Override
			public void onDragEnded(int fromPosition, int toPosition)
			{
				if(dragListListener != null)
				{
					dragListListener.onItemDragEnded(fromPosition, toPosition);
				}
			}
		});
		recyclerView.setDragItemCallback(new DragItemRecyclerView.DragItemCallback()
		{
			@Override
			public boolean canDragItemAtPosition(int position)
			{
				// With no DragListCallback set, every position may be dragged and dropped on.
				return dragListCallback == null || dragListCallback.canDragItemAtPosition(position);
			}

			@Override
			public boolean canDropItemAtPosition(int position)
			{
				return dragListCallback == null || dragListCallback.canDropItemAtPosition(position);
			}
		});
		// The recycler is added first so that the shadow view, added next by setCustomDragItem,
		// draws above it; dragItem is still null here, so nothing is removed.
		addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setCustomDragItem(null);
	}

	public RecyclerView getRecyclerView()
	{
		return recyclerView;
	}

	public void setLayoutManager(RecyclerView.LayoutManager layout)
	{
		recyclerView.setLayoutManager(layout);
	}

	public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize)
	{
		recyclerView.setHasFixedSize(hasFixedItemSize);
		recyclerView.setAdapter(adapter);
		if(adapter != null)
		{
			// Only a non-null adapter gets the callback, which starts the drag at the touch point
			// recorded by the handlers below.
			adapter.setDragCallback(new DragItemAdapter.DragCallback()
			{
				@Override
				public boolean onStartDrag(View itemView, long itemId)
				{
					return recyclerView.startDrag(itemView, itemId, touchX, touchY);
				}

				@Override
				public boolean isAutoScrolling()
				{
					return recyclerView.isAutoScrolling();
				}
			});
		}
	}

	/**
	 * The shadow that follows the finger; null gives a plain one.
	 */
	public void setCustomDragItem(BaseDragShadowBuilder item)
	{
		// The old shadow is removed only while it is still a child of this frame; the new one
		// starts hidden and is handed to the recycler.
		if(dragItem != null && dragItem.getShadowView().getParent() == this)
		{
			removeView(dragItem.getShadowView());
		}
		dragItem = item != null ? item : new BaseDragShadowBuilder(getContext());
		dragItem.getShadowView().setVisibility(GONE);
		addView(dragItem.getShadowView());
		recyclerView.setDragItem(dragItem);
	}

	public void setCanDragHorizontally(boolean canDragHorizontally)
	{
		recyclerView.setCanDragHorizontally(canDragHorizontally);
	}

	public void setCanDragVertically(boolean canDragVertically)
	{
		recyclerView.setCanDragVertically(canDragVertically);
	}

	public void setDragEnabled(boolean enabled)
	{
		recyclerView.setDragEnabled(enabled);
	}

	public boolean isDragEnabled()
	{
		return recyclerView.isDragEnabled();
	}

	public void setDragListListener(DragListListener listener)
	{
		dragListListener = listener;
	}

	public void setDragListCallback(DragListCallback callback)
	{
		dragListCallback = callback;
	}

	public boolean isDragging()
	{
		return recyclerView.isDragging();
	}

	/**
	 * Scrolls the list so that the item at this position is in view.
	 */
	public void scrollToItem(int position)
	{
		// Negative positions are ignored.
		if(position >= 0)
		{
			recyclerView.smoothScrollToPosition(position);
		}
	}

	/**
	 * Ends a drag in progress and lets go of the adapter's callback.
	 */
	public void release()
	{
		// The running drag is ended first, while the adapter is still attached.
		recyclerView.onDragEnded();
		recyclerView.setAdapter(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		touchX = event.getX();
		touchY = event.getY();
		// While a drag runs, every event is taken from the recycler and goes to onTouchEvent.
		return isDragging() || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		touchX = event.getX();
		touchY = event.getY();
		if(isDragging())
		{
			// Other actions, such as a new down, are consumed with no effect, and true keeps the
			// rest of the gesture coming here.
			switch(event.getActionMasked())
			{
				case MotionEvent.ACTION_MOVE:
					recyclerView.onDragging(touchX, touchY);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					recyclerView.onDragEnded();
					break;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
