/*
 * A RecyclerView that implements PullableView. It tracks its layout manager to decide whether the
 * list is scrolled to the very top or fully to the bottom. The bottom check also consults the
 * BaseRecyclerAdapter2 footer position, so a list whose last item is its footer never reports the
 * bottom.
 */
package com.elnenor.beautymall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;

/**
 * RecyclerView判断isAtTop和isAtBottom
 */

public class JaneRecyclerView extends RecyclerView implements PullableView {
    public JaneRecyclerView(Context context) {
        this(context, null);
    }

    public JaneRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JaneRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否滑动到顶端
     *
     * @return true 滑动到顶端，否则false
     */
    @Override
    public boolean isAtTop() {

        if (layoutManager != null
                && layoutManager.getItemCount() == 0) {
            return true;
        }else if (layoutManager != null
                && (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0
                && getChildAt(0) != null
                && getChildAt(0).getTop() >= 0)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAtBottom() {
        // Both casts run before the null checks below, so a LinearLayoutManager must already be
        // set.
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (layoutManager != null
                && layoutManager.getItemCount() == 1) {
            return false;
        } else if (layoutManager != null
                && lastVisibleItemPosition == layoutManager.getItemCount() - 1
                && getChildAt(lastVisibleItemPosition - firstVisiblePosition) != null
                && getChildAt(lastVisibleItemPosition - firstVisiblePosition).getBottom() <= getMeasuredHeight()) {

            // Requires the adapter to be a BaseRecyclerAdapter2.
            int footerPosition = ((BaseRecyclerAdapter2) getAdapter()).getFooterPosition();
            boolean laseItem;
            // A footer position of 0 reports the bottom. If the footer is the last item (footer 10
            // of 11 items), it does not. Any other position also reports the bottom.
            if (footerPosition == 0) {
                laseItem = true;
            } else if (getAdapter().getItemCount() - 1 == footerPosition) {
                laseItem = false;
            } else {
                laseItem = true;
            }
            return laseItem;
        }
        return false;
    }

    private LayoutManager layoutManager;

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        this.layoutManager = layout;
    }

}
