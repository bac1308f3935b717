/*
 * Lays out child views left to right in wrapped rows and can create its own outlined TextView
 * items from a list. onMeasure measures each visible child and packs it into Row objects. It
 * starts a new row when the next child would pass the inner width and stops once maxRows rows are
 * filled. onLayout then places the rows that the preceding measure pass left in rows. Each row
 * aligns left, right or center according to alignment, and each child is centered vertically
 * within its row. The spacing and alignment setters store the value and post a new layout request
 * to the main thread.
 */
package com.elnenor.beautymusiclibs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.beautymusiclibs.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {


    public static final int DEFAULT_HORIZONTAL_SPACING = DimensionUtils.toPx(26);
    public static final int DEFAULT_VERTICAL_SPACING = DimensionUtils.toPx(32);
    /**
     * Row being filled during onMeasure; startNextRow or the end of onMeasure adds it to rows.
     */
    private Row currentRow = null;
    private int horizontalSpacing = DEFAULT_HORIZONTAL_SPACING;
    private int verticalSpacing = DEFAULT_VERTICAL_SPACING;
    /**
     * Running width of currentRow, including one horizontalSpacing after each placed child;
     * onMeasure compares it against the inner width to decide when to wrap.
     */
    private int currentRowWidth = 0;
    private final List<Row> rows = new ArrayList<>();
    /**
     * 0 aligns rows right, 2 centers them, and any other value, including the default 1, aligns
     * left; it only shifts the first child of each row.
     */
    private int alignment = 1;
    private int maxRows = Integer.MAX_VALUE;
    private SparseArray<View> viewCache;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    //开始一个新行
    private boolean startNextRow() {
        // Commits currentRow to rows, then opens a fresh row only while fewer than maxRows rows
        // exist. A false return makes onMeasure stop, so the remaining children are measured no
        // further and are not laid out.
        rows.add(currentRow);

        if (rows.size() < maxRows) {
            currentRow = new Row();
            currentRowWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posting to the main looper means requestLayout runs on the UI thread even when a setter is
     * called from another thread.
     */
    private void requestLayoutLater() {
        new Handler(Looper.getMainLooper()).post(this::requestLayout);
    }


    private void resetRows() {
        rows.clear();
        currentRow = new Row();
        currentRowWidth = 0;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows come from the last measure pass. Layout is redone on every pass.
        int cw = getPaddingLeft();
        int ch = getPaddingTop();
        //从上到下折叠显示，逐行布局
        for (Row row : rows) {
            row.layoutViews(cw, ch);
            ch += row.height;
            ch += verticalSpacing;
        }
    }


    /**
     * One line of children. width sums their measured widths without spacing, and height is that
     * of the tallest child.
     */
    class Row {
        int width = 0;
        int height = 0;
        List<View> views = new ArrayList<>();

        public int getViewCount() {
            return views.size();
        }

        public void layoutViews(int left, int top) {
            int viewCount = getViewCount();
            //在中间可以减少一个的间隔
            int innerHorSpaceAmend = horizontalSpacing * (viewCount - 1);
            //计算边缘间隙，用于实现居中等效果
            int extraPadding = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - width - innerHorSpaceAmend;
            if (extraPadding < 0) {
                extraPadding = 0;
            }
            //行内布局
            for (int i = 0; i < viewCount; i++) {
                View view = views.get(i);
                int vw = view.getMeasuredWidth();
                int vh = view.getMeasuredHeight();
                //竖向间隔
                int cvs = (int) ((height - vh) / 2.0 + 0.5);
                if (cvs < 0) {
                    cvs = 0;
                }
                //第一个子元素处理
                if (i == 0) {
                    switch (alignment) {
                        case 0://居右
                            left += extraPadding;
                            break;
                        case 2://居中
                            left += extraPadding / 2;
                            break;
                        default://居左
                            break;
                    }
                }
                view.layout(left,
                        top + cvs,
                        left + vw,
                        top + vh + cvs);
                left += vw + horizontalSpacing;

            }
        }


        public void addChild(View child) {
            views.add(child);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //限定的父容器总空间（减去内间距）
        int innerWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //初始化各变量
        resetRows();
        //遍历子元素
        int count = getChildCount();
        //父容器为EXACTLY时，子元素改用AT_MOST
        int childWidthMode = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode;
        int childHeightMode = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode;
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(innerWidth, childWidthMode);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(innerHeight, childHeightMode);
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            //测量过的子元素都可以获得自己需要的空间
            if (currentRow == null) {
                currentRow = new Row();
            }
            int cw = child.getMeasuredWidth();
            currentRowWidth += cw;
            // Take an inner width of 500 and spacing 26. Children of 200 and 200 fit, leaving
            // running widths of 226 and 452. A third child of 100 makes 552 > 500, so a new row
            // starts with it at 126. Trailing spacing is left out of the test, so a child may end
            // exactly at the edge.
            if (currentRowWidth <= innerWidth) {
                //若剩余空间还有一个元素的宽度
                currentRow.addChild(child);
                currentRowWidth += horizontalSpacing;

                // Once the spacing reaches the edge, the row is closed immediately, so the next
                // child opens a new row.
                if (currentRowWidth >= innerWidth && !startNextRow()) {
                    break;
                }

            } else {
                // A child wider than the inner space is still placed alone in an empty row, which
                // is then closed.
                if (currentRow.getViewCount() == 0) {
                    //限定宽度下，一个元素就占了一行，硬塞
                    currentRow.addChild(child);
                    //需要开始下一行下一个元素了
                    if (!startNextRow()) {
                        break;
                    }

                } else {
                    //开始新的一行，并让此子元素最先入驻
                    if (!startNextRow()) {
                        break;
                    }
                    currentRow.addChild(child);
                    currentRowWidth += cw + horizontalSpacing;
                }
            }
        }

        // Commits the last partly filled row. The contains check skips a row that startNextRow
        // already added when maxRows was reached, and an empty trailing row is not added.
        if (currentRow != null && currentRow.getViewCount() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }
        //宽度只采用自己的限定尺寸
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        //累加每一行占用的空间
        count = rows.size();
        for (int index = 0; index < count; index++) {
            height += rows.get(index).height;
        }
        //加上行与行间的间距
        height += verticalSpacing * Math.max(count - 1, 0);
        //加上自身的内间距
        height += getPaddingTop() + getPaddingBottom();

        //计算自己的实际尺寸
        height = ViewGroup.resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    /**
     * Replaces all children with one TextView per item. Each gets the same padding, white 14dip
     * text and a single shared outlined GradientDrawable, so a change to that drawable shows on
     * every item. A null list returns early and keeps existing children; an empty list clears
     * them.
     */
    public void bindItems(List<?> items, View layout, ItemBinder viewItemBinder) {
        //从List里面获取到所有的信息，逐个遍历出来
        if (items == null) {
            return;
        }
        //逐个加入布局内部
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(DimensionUtils.toPx(2), 0xb3ffffff);
        shape.setCornerRadius(DimensionUtils.toPx(12));
        this.removeAllViews();
        for (int i = 0, size = items.size(); i < size; i++) {
            Object item = items.get(i);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            int padding_w = DimensionUtils.toPx(28);
            int padding_h = DimensionUtils.toPx(13);
            tv.setPadding(padding_w, padding_h, padding_w, padding_h);
            tv.setBackground(shape);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setTextColor(Color.WHITE);
            // Binding runs before addView, with the item's index in the list, so the binder sets
            // text or listeners on a view that is not yet attached.
            viewItemBinder.bind(item, new ViewHolder(tv), tv, i);
            this.addView(tv);
        }
    }


    class ViewHolder {
        View view;

        public ViewHolder(View view) {
            this.view = view;
            // Each construction replaces the layout's viewCache with a new empty SparseArray.
            viewCache = new SparseArray<>();
        }

        public View getView() {
            return view;
        }
    }

    /**
     * bind is abstract and package-private, so concrete binders have to be declared in this
     * package.
     */
    public abstract static class ItemBinder<T> {
        abstract void bind(T item, ViewHolder holder, View view, int position);
    }

    /**
     * Unlike the spacing setters, this requests a new layout even when the value is unchanged.
     */
    public void setAlignByCenter(int alignByCenter) {
        alignment = alignByCenter;
        requestLayoutLater();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            requestLayoutLater();
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            requestLayoutLater();
        }
    }
}
