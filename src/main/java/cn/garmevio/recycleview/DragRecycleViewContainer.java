/*
 * Hosts a DragRecycleView that it builds itself, registers itself as that list's drag callback,
 * and lets a subclass place the list through attachRecyclerView. A drop is accepted only when both
 * canDropItem and canDropAtPosition agree. At the end of a drag the item stays hidden if the drop
 * was accepted and is shown otherwise. The attrs constructor passes a null adapter, so the list
 * stays unconfigured until setAdapter binds one.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

public abstract class DragRecycleViewContainer extends FrameLayout implements DragRecycleView.DragCallBack
{
	protected DragRecycleView recycleView;
	protected AbsDragAdapter dragAdapter;

	public DragRecycleViewContainer(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		initRecycleView();
	}

	public DragRecycleViewContainer(@NonNull Context context, AbsDragAdapter dragAdapter)
	{
		super(context);

		this.dragAdapter = dragAdapter;
		initRecycleView();
	}

	private void initRecycleView()
	{
		this.setClipChildren(false);

		recycleView = new DragRecycleView(getContext(), dragAdapter);
		recycleView.setDragCallBack(this);
		// Runs inside the constructor, so a subclass's attachRecyclerView runs before that
		// subclass's own fields are initialised.
		attachRecyclerView(recycleView);
	}

	protected abstract void attachRecyclerView(RecyclerView recycleView);

	@Override
	public void onDragStart(View view, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{

	}

	/**
	 * 是否可以在目标位置放置item
	 *
	 * @param x 当前目标位置x轴
	 * @param y 当前目标位置y轴
	 * @return 是否可以放置在目标位置
	 */
	public abstract boolean canDropAtPosition(int x, int y);

	/**
	 * 是否可以放置指定的item
	 *
	 * @param item 正在拖拽的item
	 * @return 是否可以放置指定的item
	 */
	public abstract boolean canDropItem(AbsDragAdapter.ItemInfo item);

	@Override
	public boolean canDropAt(AbsDragAdapter.ItemInfo item, int x, int y)
	{
		return canDropItem(item) && canDropAtPosition(x, y);
	}

	@Override
	public void onDragEnd(View view, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{
		// Accepted drop: item stays invisible; refused: visible again.
		view.setVisibility(canDropAt(itemInfo, x, y) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onDragMove(View view, AbsDragAdapter.ItemInfo itemInfo, int x, int y)
	{

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(h >= ScreenUtils2.screenHeight)
		{
			int width = ScreenUtils2.screenWidth;
		}
	}

	/**
	 * 为RecycleView指定适配器
	 *
	 * @param adapter 一个继承自{@link AbsDragAdapter}的适配器
	 */
	public void setAdapter(AbsDragAdapter adapter)
	{
		// bindAdapter ignores null, leaving the current adapter in place.
		recycleView.bindAdapter(adapter);
	}
}
