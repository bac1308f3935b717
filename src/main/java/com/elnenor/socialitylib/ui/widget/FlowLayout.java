/*
 * Places children left to right and wraps to a new row when the next child would not fit the width
 * left after horizontal padding. onMeasure groups children into rows, recording each row's views
 * and tallest height in mLineViews and mLineHeight. onLayout reads both lists by row index, so it
 * depends on the preceding measure pass. Each child's margins count toward its size, which is why
 * children carry MarginLayoutParams.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    private List<List<View>> mLineViews = new ArrayList<>();
    private List<Integer> mLineHeight = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /*
         * 重置
         * */
        mLineViews.clear();
        // Cleared on every pass so rows from an earlier measure never mix with new ones.
        mLineHeight.clear();

        //确定父控件的宽和高

        //获取父控件的宽和高的模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //获取父控件的宽和高
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec);

        //定义儿子们共同占有的宽和高
        int childTotalWidth = 0;
        // Starts from the vertical padding; each finished row's height is added to it.
        int childTotalHeight = getPaddingTop() + getPaddingBottom();

        //如果声明的控件是固定值
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            childTotalWidth = MeasureSpec.getSize(widthMeasureSpec);
            childTotalHeight = height;

        } else {
            //宽高一方为wrap_content

            //声明一行中当前所占用的宽度和高度
            int lineWidthUsed = 0;
            int lineHeightMax = 0;

            List<View> mlistLineViews = new ArrayList<>();


            //1,获取所有儿子
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                // measureChild accounts for this view's padding but not the child's margins, which
                // are added just below.
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                //获取LayoutParams
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                //从lp中获取子view宽和高的预期值
                int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                //2,根据儿子个数的宽度和高度，以及自身开放空间的宽和高做判断，决定是否需要换行
                if (lineWidthUsed + childWidth > width) {
                    /*本行已占用的宽度超出了可用范围*/
                    //换行，累计高度
                    //注意对比哪个lineWidthUsed和width,计算哪个更大
                    childTotalWidth = Math.max(lineWidthUsed, width);
                    //当前行已占据的总高度+当前行的最高值
                    childTotalHeight += lineHeightMax;
                    mLineHeight.add(lineHeightMax);

                    lineWidthUsed = childWidth;
                    lineHeightMax = childHeight;

                    mLineViews.add(mlistLineViews);
                    //新建集合存着子流
                    mlistLineViews = new ArrayList<>();
                    mlistLineViews.add(childView);
                } else {
                    mlistLineViews.add(childView);
                    //不用换行，累加行宽，更新行高
                    lineWidthUsed += childWidth;
                    lineHeightMax = Math.max(lineHeightMax, childHeight);
                }
                //处理最后一个儿子，累加
                if (i == childCount - 1) {
                    mLineViews.add(mlistLineViews);
                    // Example: one row of children 100 and 50 wide in 300 available gives 150 plus
                    // padding; with a second row it would be at least 300 plus padding.
                    childTotalWidth = Math.max(lineWidthUsed, childTotalWidth) + getPaddingLeft() + getPaddingRight();
                    childTotalHeight += lineHeightMax;
                    mLineHeight.add(lineHeightMax);
                }

            }

        }
        //设置测量值
        setMeasuredDimension(childTotalWidth, childTotalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineWidthUsed = getPaddingLeft();
        int lineTop = getPaddingTop();
        int lineCount = mLineViews.size();
        for (int i = 0; i < lineCount; i++) {
            int lineHeightMax = mLineHeight.get(i);
            List<View> lineViews = mLineViews.get(i);
            int lineViewsCount = lineViews.size();
            for (int j = 0; j < lineViewsCount; j++) {
                View child = lineViews.get(j);

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Children sit at the top of their row plus their top margin; shorter ones are not
                // centered vertically.
                int left = lineWidthUsed + lp.leftMargin;
                int top = lineTop + lp.topMargin;


                child.layout(left, top, left + child.getMeasuredWidth(),
                        top + child.getMeasuredHeight());
                lineWidthUsed += (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
            //重新赋值
            lineWidthUsed = getPaddingLeft();
            // Rows stack by their recorded tallest height, which already includes vertical
            // margins.
            lineTop += lineHeightMax;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Both generators return MarginLayoutParams so the casts in onMeasure and onLayout hold
        // for children inflated from XML or added without params.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }
}
