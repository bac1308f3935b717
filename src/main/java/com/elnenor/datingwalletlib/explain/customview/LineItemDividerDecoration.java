/*
 * Draws a thin line after each visible child of a RecyclerView laid out by a LinearLayoutManager.
 * The line uses the theme's listDivider drawable and, when the four-argument constructor is used,
 * also a filled rectangle in the given color. onDrawOver picks the routine from the orientation:
 * vertical lists get horizontal lines under each row, and horizontal lists get vertical lines to
 * the right of each column. No item offsets are set, so the lines are painted over the children
 * rather than in reserved space.
 */
package com.elnenor.datingwalletlib.explain.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

/**
 * 自定义列表分割线
 */

public class LineItemDividerDecoration extends RecyclerView.ItemDecoration {

    private int[] attrs = {android.R.attr.listDivider};
    private Drawable divider;
    private Paint paint;
    /**
     * Thickness of the line in pixels, truncated to int when added to the child's edge; it stays 2
     * unless the four-argument constructor sets it.
     */
    private float spacing = 2;


    /**
     * Current orientation. Either {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}.
     */
    private int orientation;

    public LineItemDividerDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("请输入正确的参数");
        }
        this.orientation = orientation;
        // Reads the theme's listDivider attribute; the drawable may be null, which both draw
        // methods check before use.
        final TypedArray a = context.obtainStyledAttributes(attrs);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public LineItemDividerDecoration(Context context, int orientation, float spacing, @ColorInt int color) {
        this(context, orientation);
        this.spacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Lines start at a fixed 28 px from the RecyclerView's left edge and end at its right
        // padding.
        int left = 28;
        Logger.debug("left", left + "");
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            // For example, a row whose bottom is 100 with no margin and spacing 1 gets a line from
            // y 100 to 101.
            final int bottom = (int) (top + spacing);
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                Rect rect = new Rect(left, top, right, bottom);
                canvas.drawRect(rect, paint);
            }
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = (int) (left + spacing);
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                Rect rect = new Rect(left, top, right, bottom);
                canvas.drawRect(rect, paint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The method names follow the line direction, so a vertical list draws horizontal
        // separators and a horizontal list draws vertical ones.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
