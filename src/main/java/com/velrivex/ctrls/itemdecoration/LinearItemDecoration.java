/*
 * Spaces out the items of a linear RecyclerView and can paint a divider into each gap.
 * getItemOffsets reserves the gap for every item: it uses the divider drawable's intrinsic size
 * when one is held, and dividerSize otherwise. onDraw then paints the drawable into those gaps
 * through drawVertical or drawHorizontal, chosen by orientation, and paints nothing when no
 * drawable is held. offsetAtStart moves the plain gap from after each item to before it.
 */
package com.velrivex.ctrls.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RecyclerView Linear Item Decoration
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * SOURCE retention means this check limits orientation to the two RecyclerView constants
     * during static analysis only, and nothing is kept at runtime.
     */
    @IntDef({RecyclerView.VERTICAL, RecyclerView.HORIZONTAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    /**
     * Gap in px, used only when divider is null.
     */
    private int dividerSize;
    @Orientation
    private int orientation;
    private Drawable divider;
    /**
     * When true, the plain gap goes before each item (top or left) instead of after it.
     */
    private boolean offsetAtStart;

    public LinearItemDecoration(@Orientation int orientation, int dividerSize) {
        this(orientation, dividerSize, false);
    }

    public LinearItemDecoration(@Orientation int orientation, int dividerSize, boolean offsetAtStart) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.offsetAtStart = offsetAtStart;
    }

    //Drawing with a drawable
    //画一个drawable

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // The divider spans the parent's height minus its vertical padding. Each one starts just
        // past a child's right margin, inside the gap that getItemOffsets reserved.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {

        // Mirrors drawHorizontal: full width inside the padding, starting just below each child's
        // bottom margin.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider != null) {

            if (orientation == RecyclerView.VERTICAL) {
                // Leaves room under or beside every item, the last one included, so the drawable
                // can fill it in onDraw.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        } else {
            if (offsetAtStart) {
                if (orientation == RecyclerView.VERTICAL) {
                    outRect.set(0, dividerSize, 0, 0);
                } else {
                    outRect.set(dividerSize, 0, 0, 0);
                }
            } else {
                if (orientation == RecyclerView.VERTICAL) {
                    // This path needs an adapter set on the parent. The last adapter position gets
                    // no bottom gap: with 5 items, position 4 returns with the offsets left at
                    // zero.
                    int count = parent.getAdapter().getItemCount();
                    if (parent.getChildAdapterPosition(view) == count - 1) {
                        return;
                    }
                    outRect.set(0, 0, 0, dividerSize);
                } else {
                    // Horizontal lists keep a right gap after the last item as well.
                    outRect.set(0, 0, dividerSize, 0);
                }
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null) {
            return;
        }
        // Item decorations draw in onDraw before the child views, so the dividers sit beneath the
        // items.
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
