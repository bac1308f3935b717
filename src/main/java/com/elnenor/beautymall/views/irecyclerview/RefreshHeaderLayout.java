/*
 * Container that measures only its first child at its natural height and places it so the child's
 * bottom meets the container's bottom. When the container is shorter than the child, the child's
 * upper part sits above the visible area and is revealed as the container grows. Children after
 * the first are neither measured nor laid out.
 */
package com.elnenor.beautymall.views.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshHeaderLayout extends ViewGroup {


    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        
    }

    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        if (getChildCount() > 0) {
            View childView = getChildAt(0);

            // 子View测量后的宽高
            int measuredWidth = childView.getMeasuredWidth();
            int measuredHeight = childView.getMeasuredHeight();

            // The cast holds because the generateLayoutParams overrides always produce
            // HeaderLayoutParams, which is a MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            // Subtracting the overflow bottom-aligns the child: with container height 40, child
            // height 100 and no padding or margin, top is -60 and bottom is 40; with container
            // height 120, top is 20 and bottom is 120.
            int top = paddingTop + lp.topMargin - (measuredHeight - height);
            int right = left + measuredWidth;
            int bottom = top + measuredHeight;
            childView.layout(left, top, right, bottom);

        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new HeaderLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new HeaderLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new HeaderLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 只考虑第一个子View的情况
        if (getChildCount() > 0) {
            // An UNSPECIFIED height spec sets no limit, so the child is measured at the height it
            // wants rather than at this container's height.
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            View childView = getChildAt(0);
            measureChildWithMargins(childView, widthMeasureSpec, 0, childHeightMeasureSpec, 0);
        }
        // ViewGroup does not override onMeasure, so this applies View's default sizing from the
        // specs; the child's measured size never feeds into the container's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public static class HeaderLayoutParams extends MarginLayoutParams {

        public HeaderLayoutParams(int width, int height) {
            super(width, height);
        }

        public HeaderLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public HeaderLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
