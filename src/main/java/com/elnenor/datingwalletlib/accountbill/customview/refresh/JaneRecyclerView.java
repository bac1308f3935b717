/*
 * Extends RecyclerView with the ScrollBoundary checks: isAtTop reports whether the list is
 * scrolled to its first item, and canLoadMore always says no. isAtTop relies on the layout manager
 * captured by setLayoutManager, so it may only be called after one is set, and that manager must
 * be a LinearLayoutManager.
 */
package com.elnenor.datingwalletlib.accountbill.customview.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class JaneRecyclerView extends RecyclerView implements ScrollBoundary
{

    /**
     * Copy of the manager, kept by the setLayoutManager override for use in isAtTop.
     */
    private RecyclerView.LayoutManager layoutManager;

    public JaneRecyclerView(Context context)
    {
        this(context, null);
    }

    public JaneRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public JaneRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canLoadMore()
    {
        return false;
    }

    @Override
    public boolean isAtTop()
    {
        // An empty list counts as being at the top.
        if (layoutManager.getItemCount() == 0)
        {
            return true;
        }
        else
        {
            int firstChildTop = 0;

            // At top when the first item is visible and its top is not above this view
            boolean isFirstChildTop = false;
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // Child 0 is adapter item 0 only when item 0 is the first visible item; a top at or
            // below this view's top edge (>= 0) means nothing is scrolled off.
            if (firstVisibleItemPosition == 0)
            {
                View firstChild = getChildAt(0);
                isFirstChildTop = firstChild.getTop() >= firstChildTop;
            }

            return isFirstChildTop;
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager)
    {
        super.setLayoutManager(layoutManager);
        this.layoutManager = layoutManager;
    }
}
