/*
 * A RecyclerView that lays items out horizontally by default and drags them on long press through
 * ItemTouchHelper. It reports the drag start, moves and end, with raw screen coordinates, to one
 * DragCallBack. dispatchTouchEvent and onTouchEvent record those coordinates in rawX and rawY.
 * startDragging stores the touched view and item, notifies the callback, and then starts the
 * ItemTouchHelper drag. TouchCallback.clearView ends the drag, notifies the callback and, if the
 * callback accepts the drop, finishes it in the adapter. dragAdapter must be set through the
 * adapter constructor, bindAdapter or setDragAdapter, because TouchCallback reads it on every
 * call.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragRecycleView extends RecyclerView
{
	//拖拽回调接口
	public interface DragCallBack
	{
		//开始拖拽
		void onDragStart(View view, AbsDragAdapter.ItemInfo item, int x, int y);

		//结束拖拽
		void onDragEnd(View view, AbsDragAdapter.ItemInfo item, int x, int y);

		//移动时回调
		void onDragMove(View view, AbsDragAdapter.ItemInfo item, int x, int y);

		/**
		 * 是否可以放在目标位置
		 *
		 * @param item 正在拖拽的item
		 * @param x    x轴位置
		 * @param y    y轴位置
		 * @return 是否可以放置在目标位置
		 */
		boolean canDropAt(AbsDragAdapter.ItemInfo item, int x, int y);
	}

	class TouchCallback extends ItemTouchHelper.Callback
	{
		@Override
		public int getMovementFlags(RecyclerView rv, ViewHolder vh)
		{
			AbsDragAdapter.ItemInfo item = (AbsDragAdapter.ItemInfo) dragAdapter.getItem(vh.getAdapterPosition());

			// Movement is allowed only while touchedView is set, which startDragging does, and the
			// item permits dragging. It can move in all four directions and swiping is off.
			if(item != null && touchedView != null && item.canDrag())
			{
				int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
				int swipeFlags = 0;
				return makeMovementFlags(dragFlags, swipeFlags);
			}
			return 0;
		}

		@Override
		public boolean canDropOver(RecyclerView r, ViewHolder c, ViewHolder t)
		{
			AbsDragAdapter.ItemInfo from = (AbsDragAdapter.ItemInfo) dragAdapter.getItem(c.getAdapterPosition());
			AbsDragAdapter.ItemInfo to = (AbsDragAdapter.ItemInfo) dragAdapter.getItem(t.getAdapterPosition());
			if(from != null && to != null)//判断是否可以添加到目标位置
			{
				// Both the moving item and the target must allow drops, on top of
				// ItemTouchHelper's default check.
				return from.canDrop() && to.canDrop() && super.canDropOver(r, c, t);
			}
			return false;
		}

		@Override
		public boolean isLongPressDragEnabled()
		{
			return dragAdapter.isDragEnabled();
		}

		@Override
		public boolean onMove(RecyclerView rv, ViewHolder vh, ViewHolder target)
		{
			// The adapter performs the move; its result tells ItemTouchHelper whether the item
			// changed place.
			return dragAdapter.moveItem(vh, target);
		}

		@Override
		public void onSwiped(ViewHolder vh, int swipeDir)
		{

		}

		@Override
		public void clearView(RecyclerView recyclerView, ViewHolder viewHolder)
		{
			super.clearView(recyclerView, viewHolder);
			// The touchedView guard limits each startDragging to one end notification; touchedView
			// is cleared at the end of this block.
			if(touchedView != null)
			{
				if(touchedView instanceof BaseItem)
				{
					((BaseItem) touchedView).onStopDrag();
				}
				if(dragCallBack != null)
				{
					// onDragEnd runs before the drop test, so a callback such as DragFloatLayout
					// can restore the item's visibility first.
					dragCallBack.onDragEnd(touchedView, touchedItem, rawX, rawY);
					//判断是否可以放在指定位置
					if(dragCallBack.canDropAt(touchedItem, rawX, rawY))
					{
						dragAdapter.finishDrag(viewHolder);
						rawX = -1;
						rawY = -1;
					}
				}
				// Runs after every drag, whether or not the drop was accepted.
				dragAdapter.onItemClick(viewHolder);
				touchedView = null;
			}
		}

		@Override
		public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy)
		{
			if(dragCallBack != null)
			{
				// A zero duration skips ItemTouchHelper's return animation when the drop is
				// accepted at the last recorded coordinates.
				if(dragCallBack.canDropAt(touchedItem, rawX, rawY))
				{
					return 0;
				}
			}
			return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
		}
	}

	/**
	 * Last raw screen coordinates of the touch; set to -1 on cancel or after an accepted drop.
	 */
	protected int rawX;
	protected int rawY;
	protected ItemTouchHelper touchHelper;
	private ListItemDecoration itemDecoration;
	private View touchedView;//正在拖拽的view
	/**
	 * The adapter item of touchedView, set together with it.
	 */
	private AbsDragAdapter.ItemInfo touchedItem;
	private DragCallBack dragCallBack;
	protected AbsDragAdapter dragAdapter;

	public DragRecycleView(@NonNull Context context)
	{
		super(context);
	}

	public DragRecycleView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DragRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public DragRecycleView(@NonNull Context context, @Nullable AbsDragAdapter adapter)
	{
		super(context);
		dragAdapter = adapter;
		init();
	}

	protected TouchCallback createTouchCallback()
	{
		return new TouchCallback();
	}

	protected void startDragging(RecyclerView.ViewHolder viewHolder)
	{
		touchedView = viewHolder.itemView;
		touchedItem = (AbsDragAdapter.ItemInfo) dragAdapter.getItem(viewHolder.getAdapterPosition());
		// For an expandable row, its group view is reported and animated instead of the whole row.
		if(viewHolder.itemView instanceof ExpandableLayout)
		{
			touchedView = ((ExpandableLayout) viewHolder.itemView).group;
		}
		if(touchedView instanceof BaseItem)
			((BaseItem) touchedView).onStartDrag();
		if(dragCallBack != null)
		{
			// The callback is told before the drag starts, using the coordinates of the latest
			// touch.
			dragCallBack.onDragStart(touchedView, touchedItem, rawX, rawY);
		}
		touchHelper.startDrag(viewHolder);
	}

	public void bindAdapter(AbsDragAdapter adapter)
	{
		if(adapter == null)
		{
			return;
		}
		dragAdapter = adapter;
		// Padding and divider size follow each new adapter. The decoration, layout manager and
		// touch helper are created only once, so repeated binds do not stack them.
		LayoutConfig config = adapter.layoutConfig;
		setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
		if(itemDecoration == null)
		{
			itemDecoration = new ListItemDecoration(config.dividerSize, 1);
			addItemDecoration(itemDecoration);
		}
		itemDecoration.setDividerSize(config.dividerSize);

		if(getLayoutManager() == null)
		{
			setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		}

		if(touchHelper == null)
		{
			touchHelper = new ItemTouchHelper(createTouchCallback());
			touchHelper.attachToRecyclerView(this);
		}
		{
			setAdapter(dragAdapter);
			dragAdapter.attachRecyclerView(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		// Recorded here because a child may consume the down event, and then onTouchEvent would
		// not see it.
		if(e.getAction() == MotionEvent.ACTION_DOWN)
		{
			rawX = (int) e.getRawX();
			rawY = (int) e.getRawY();
		}

		return super.dispatchTouchEvent(e);
	}

	protected void init()
	{
		// With no adapter this does nothing, so the view stays unconfigured until an adapter is
		// supplied.
		if(dragAdapter != null)
		{
			//初始化listview视窗大小
			LayoutConfig config = dragAdapter.layoutConfig;
			setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
			// Turning off clipping lets items, and a dragged item, draw outside this view's bounds
			// and padding.
			setClipChildren(false);
			setClipToPadding(false);
			itemDecoration = new ListItemDecoration(config.dividerSize, 1);
			addItemDecoration(itemDecoration);
			setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
			setAdapter(dragAdapter);
			dragAdapter.attachRecyclerView(this);
			//开始监听拖拽
			touchHelper = new ItemTouchHelper(createTouchCallback());
			touchHelper.attachToRecyclerView(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_DOWN:
				rawX = (int) event.getRawX();
				rawY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				rawX = (int) event.getRawX();
				rawY = (int) event.getRawY();
				if(dragCallBack != null && touchedView != null)
				{
					// Move events reach the callback only during a drag.
					dragCallBack.onDragMove(touchedView, touchedItem, rawX, rawY);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				rawX = rawY = -1;
				break;
		}
		return super.onTouchEvent(event);
	}

	@Deprecated
	@Override
	public void setAdapter(@Nullable Adapter adapter)
	{
		// A plain setAdapter leaves dragAdapter unset, and TouchCallback reads that field;
		// setDragAdapter and bindAdapter set both.
		super.setAdapter(adapter);
	}

	/**
	 * 设置适配器
	 *
	 * @param dragAdapter 拖拽适配器{@link AbsDragAdapter}
	 */
	public void setDragAdapter(AbsDragAdapter dragAdapter)
	{
		this.dragAdapter = dragAdapter;
		init();
	}

	/**
	 * 设置拖拽等动作回调
	 *
	 * @param callBack 回调
	 */
	public void setDragCallBack(DragCallBack callBack)
	{
		dragCallBack = callBack;
	}
}
