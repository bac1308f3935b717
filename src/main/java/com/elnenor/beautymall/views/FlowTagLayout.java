/*
 * Lays out tag views from a BaseAdapter in wrapping rows and tracks which positions are selected.
 * reload rebuilds every child whenever the adapter is set or reports a change, taking the initial
 * selection from each view's selected state. Clicks go through onTagClick, which updates the list
 * and the view states according to the mode and gives the listener a copy. onMeasure and onLayout
 * apply the same row-break rule, so measured rows match laid-out rows.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnenor.beautymall.views.listener.TagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式排列的标签（商品规格）：一行放不下就换行。选择模式 1 为单选，再点已选的标签取消选择；
 * 不可用（disabled）的标签点了没有反应。
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    /**
     * onTagClick treats any mode other than 0 and 1 as multi-select.
     */
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private BaseAdapter adapter;
    private TagSelectListener selectListener;
    private int checkedMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Adapter positions of the selected tags, in the order they were selected; cleared on every
     * reload.
     */
    private final List<Integer> selected = new ArrayList<>();
    /**
     * Only onChanged is handled; notifyDataSetInvalidated causes no rebuild.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }
    };

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int mode) {
        checkedMode = mode;
    }

    public void setOnTagSelectListener(TagSelectListener listener) {
        selectListener = listener;
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this
        // layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reload();
    }

    private void reload() {
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so each reload builds fresh views; selection survives
            // only through the view's own isSelected state.
            View child = adapter.getView(i, null, this);
            if (child.isSelected()) {
                selected.add(i);
            }
            // Replaces any click listener the adapter set on the view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(v, position);
                }
            });
            addView(child);
        }
    }

    private void onTagClick(View v, int position) {
        // Mode NONE and disabled tags return before the listener, so no event is reported.
        if (checkedMode == FLOW_TAG_CHECKED_NONE || !v.isEnabled()) {
            return;
        }
        // Every child is deselected, not only the previous one. With [2] selected, clicking 2
        // leaves [] and clicking 4 gives [4].
        if (checkedMode == FLOW_TAG_CHECKED_SINGLE) {
            boolean wasSelected = selected.contains(position);
            selected.clear();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
            if (!wasSelected) {
                selected.add(position);
                v.setSelected(true);
            }
        } else if (selected.contains(position)) {
            // Integer.valueOf makes remove drop the value, not the item at that index.
            selected.remove(Integer.valueOf(position));
            v.setSelected(false);
        } else {
            selected.add(position);
            v.setSelected(true);
        }
        if (selectListener != null) {
            // A copy is passed, so the listener cannot change the internal list.
            selectListener.onTagSelect(this, new ArrayList<>(selected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no row break, and every tag goes on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Breaks only when the line already has a tag, so a tag wider than maxWidth gets a row
            // to itself. With maxWidth 300 and three 120-wide tags, the rows are 240 and 120, and
            // the width is 240 plus padding.
            if (!unbounded && lineWidth + cw > maxWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize clamps the wanted size to the parent's spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // Same break test as onMeasure, with x minus left padding as the line width, but
            // checked against the final width r - l.
            if (x + lp.leftMargin + cw + lp.rightMargin > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + cw, y + lp.topMargin + ch);
            x += lp.leftMargin + cw + lp.rightMargin;
            // Row height includes vertical margins, matching the ch used in onMeasure.
            lineHeight = Math.max(lineHeight, ch + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // measure and layout cast child params to MarginLayoutParams; rejecting other types makes
        // addView convert them through generateLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
