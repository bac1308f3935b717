/*
 * ViewPager that, when it rests exactly on its last page, lets the user drag the whole view left
 * past the end. onPageScrolled records whether the pager is at the end and captures
 * originalBounds. While the drag lasts, dispatchTouchEvent lays the view out shifted by half the
 * finger travel and reports the offset to the listener. On release, finishSwipe calls onLoadMore
 * if the drag passed touch slop and then snaps the view back to originalBounds. isLoading makes
 * onInterceptTouchEvent claim touch events while the drag is active.
 */
package com.velrivex.ctrls.viewpager.cardviewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class FlexibleViewPager extends ViewPager {
    /**
     * The pager's resting layout bounds, which every shifted layout is computed from and restored
     * to.
     */
    private Rect originalBounds = new Rect();
    int offsetX = 0;
    private OnLoadMoreListener loadMoreListener;
    private boolean atEnd;
    private boolean isLoading;
    private boolean scrollEnabled = true;

    public FlexibleViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
        public void onSwipeOffset(int xMove);
    }
    float downX;
    float rawX;
    /**
     * onLoadMore fires only when the drag passed the system touch slop, so a tiny pull just snaps
     * back. isLoading is cleared in a posted runnable, so it stays true for the rest of the
     * current dispatch.
     */
    public void finishSwipe(int xMove){
        if (loadMoreListener != null) {
            if(Math.abs(xMove)>ViewConfiguration.get(getContext()).getScaledTouchSlop()){
                loadMoreListener.onLoadMore();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                }
            });
        }
        offsetX = 0;
        layout(originalBounds.left, originalBounds.top,
                originalBounds.right, originalBounds.bottom);
        requestLayout();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(scrollEnabled){
            rawX = ev.getRawX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (atEnd) {
                        boolean wasDisplaced = offsetX < 0;
                        // The offset is half the finger travel since the down event: a down at 500
                        // and a move to 300 give -100. Only leftward, negative offsets shift the
                        // view.
                        offsetX = (int) (rawX - downX) / 2;
                        if (offsetX < 0) {
                            layout(originalBounds.left + offsetX, originalBounds.top,
                                    originalBounds.right  + offsetX, originalBounds.bottom);
                            if(loadMoreListener!=null){
                                isLoading = true;
                                loadMoreListener.onSwipeOffset(Math.abs(offsetX));
                                Log.e("FlexibleViewPager", " xMove: "+Math.abs(offsetX) );
                                // Consuming the move here stops the pager from also scrolling
                                // while it is being pulled past the end.
                                return true;
                            }
                        } else if (wasDisplaced) {
                            layout(originalBounds.left, originalBounds.top,
                                    originalBounds.right, originalBounds.bottom);
                        }
                    }
                    return super.dispatchTouchEvent(ev);

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_SCROLL:
                    // On release the view snaps back only if it was actually dragged left.
                    // Otherwise only the loading flag is cleared.
                    if (atEnd && offsetX < 0) {
                        finishSwipe(offsetX);
                    } else if (atEnd && offsetX >= 0){
                        isLoading = false;
                    }

                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLoading) { // 拖出最后一页期间拦截触摸事件
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (getAdapter() == null || getAdapter().getCount() == 0) {
            atEnd = false;
        } else if (position == getAdapter().getCount() - 1 && positionOffset == 0 && positionOffsetPixels == 0) {//最后一页
            atEnd = true;
        } else {
            atEnd = false;
        }
        // Bounds are captured only while they are still empty, which here means the first scroll
        // callback that follows layout.
        if(originalBounds.isEmpty()){
            originalBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }else if(originalBounds.top-originalBounds.bottom==0){
            originalBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

    }


    public void setOnRefreshListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Passing false skips all the pull-past-end handling and leaves plain ViewPager touch
     * behaviour.
     */
    public void setScrollOutSide(boolean scroll) {
        scrollEnabled = scroll;
    }


}
