/*
 * Spaces RecyclerView items with a fixed gap and can also paint that gap. getItemOffsets reserves
 * the space for each item. onDraw fills a bar of the same thickness after each visible child along
 * the orientation, but only once a non-transparent color has been set. With the default
 * transparent color, the decoration only creates gaps.
 */
package com.velrivex.common.topicpage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reused for every bar drawn, so onDraw allocates no rectangle per child.
     */
    private Rect dividerBounds = new Rect(0, 0, 0, 0);
    private int dividerSize;
    private int orientation;
    private Paint dividerPaint = new Paint();
    /**
     * Starts transparent, which suppresses all drawing; setColor(Color.TRANSPARENT) turns drawing
     * off again.
     */
    private int dividerColor = Color.TRANSPARENT;
    private boolean gridMode;
    /**
     * When nonzero, this value is used instead of dividerSize as the left offset of adapter
     * position 0 in horizontal mode.
     */
    private int firstItemOffset;

    public ListItemDecoration(int dividerSize, int orientation) {
        this(dividerSize, orientation, false);
    }

    public ListItemDecoration(int dividerSize, int orientation, boolean gridMode) {
        this.dividerSize = dividerSize;
        this.orientation = orientation;
        this.gridMode = gridMode;
    }

    public void setColor(int color) {
        this.dividerColor = color;
        dividerPaint.setColor(color);
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts past the child's right margin and spans the padded height. With
            // dividerSize 8 and a child ending at x 300 with margin 4, it covers x 304 to 312.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            dividerBounds.set(left, top, right, bottom);
            c.drawRect(dividerBounds, dividerPaint);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A child ending at y 200 with bottom margin 4 and dividerSize 8 gets a bar from 204
            // to 212. That band is the top offset reserved for the next item, so the gap above the
            // first item is never painted.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            dividerBounds.set(left, top, right, bottom);
            c.drawRect(dividerBounds, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // in grid mode the first two items (first row) get no top offset
        if (gridMode) {
            outRect.top = (position == 0 || position == 1) ? 0 : dividerSize;
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = dividerSize;
        }
        else
            outRect.left = position == 0 && firstItemOffset != 0 ? firstItemOffset : dividerSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (dividerColor != Color.TRANSPARENT) {
            // Drawing follows orientation only, so grid mode still paints the vertical-list bars.
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }
    }
}
