/*
 * Draws a thin line in the gap after each list item except the last. getItemOffsets reserves that
 * gap below the item in a vertical list, or to its right in a horizontal one, and onDraw paints
 * exactly that strip from the child's bottom or right edge. The two methods must keep using the
 * same thickness and orientation test, or the line will cover an item or leave an empty gap.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given thickness between the items of a list (after each item but the last),
 * across a vertical list or down a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
	private final int orientation;
	private final int thickness;
	private final Paint paint = new Paint();

	public DividerItemDecoration(Context context, int orientation, int thickness)
	{
		this.orientation = orientation;
		// Clamped to at least 1, so a zero or negative thickness still reserves and draws a
		// one-pixel line.
		this.thickness = Math.max(1, thickness);
		paint.setColor(0x1affffff);
	}

	public void setColor(int color)
	{
		paint.setColor(color);
	}

	public void setDividerColor(int color)
	{
		setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(view);
		RecyclerView.Adapter adapter = parent.getAdapter();
		// With no adapter every item counts as the last and gets no gap. With 5 items, positions
		// 0–3 get a gap of thickness and position 4 gets none.
		boolean last = adapter == null || position == adapter.getItemCount() - 1;
		if(last)
		{
			outRect.set(0, 0, 0, 0);
		}
		else if(orientation == RecyclerView.VERTICAL)
		{
			outRect.set(0, 0, 0, thickness);
		}
		else
		{
			outRect.set(0, 0, thickness, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		RecyclerView.Adapter adapter = parent.getAdapter();
		for(int i = 0, n = parent.getChildCount(); i < n; i++)
		{
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			// A child with no adapter position is skipped, as is the last item, so lines appear
			// only where getItemOffsets left room.
			if(adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1)
			{
				continue;
			}
			if(orientation == RecyclerView.VERTICAL)
			{
				int top = child.getBottom();
				// Spans the list's width inside its left and right padding, covering the
				// thickness-high strip under the child.
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + thickness, paint);
			}
			else
			{
				int left = child.getRight();
				c.drawRect(left, parent.getPaddingTop(), left + thickness, parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}
