package cn.garmevio.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given size between the items of a list (orientation 0 horizontal, 1 vertical);
 * with edges, before the first and after the last item too.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration
{
	private int space;
	private final int orientation;
	private final boolean includeEdge;

	public ListItemDecoration(int space, int orientation)
	{
		this(space, orientation, false);
	}

	public ListItemDecoration(int space, int orientation, boolean includeEdge)
	{
		this.space = space;
		this.orientation = orientation;
		this.includeEdge = includeEdge;
	}

	public void setDividerSize(int space)
	{
		this.space = space;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(view);
		int count = state.getItemCount();
		int before = position > 0 || includeEdge ? (position > 0 ? space / 2 : space) : 0;
		int after = position < count - 1 ? space - space / 2 : includeEdge ? space : 0;
		if(orientation == 0)
		{
			outRect.set(before, 0, after, 0);
		}
		else
		{
			outRect.set(0, before, 0, after);
		}
	}
}
