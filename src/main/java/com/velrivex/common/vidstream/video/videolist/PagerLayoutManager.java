/*
 * Lays pages out vertically like a LinearLayoutManager and, while attached to a window, attaches a
 * LoadMoreSnapHelper and listens to the RecyclerView's child attach and detach events. A child
 * attaching to an empty list reports onInitComplete, a child leaving reports onPageRelease with
 * the direction of the last scroll step, and each time scrolling comes to rest the snapped view's
 * adapter position goes to onPageSelected.
 */
package com.velrivex.common.vidstream.video.videolist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 说明:竖向整页滑动的布局管理器，一次一页，翻页时通知监听者
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final LoadMoreSnapHelper mSnapHelper = new LoadMoreSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    /** 最近一次滑动的方向，大于等于0表示向下一页 */
    private int mDrift;

    public PagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
        // Undoes both registrations made in onAttachedToWindow; passing null unhooks the snap
        // helper from the view.
        mSnapHelper.attachToRecyclerView(null);
        mRecyclerView = null;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // 第一页放上来时即初始化完成
        if (mOnViewPagerListener != null && getChildCount() == 1) {
            // The count is read after the attach, so this fires whenever a child attaches to an
            // otherwise empty list, not only the very first time.
            mOnViewPagerListener.onInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (mOnViewPagerListener != null) {
            // isNext comes from mDrift, so a last dy of 0 or more counts as moving to the next
            // page; getPosition gives the leaving view's adapter position.
            mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            // Only the idle state is reported, so one gesture ends in one onPageSelected; with no
            // snap view nothing is reported.
            View snapView = mSnapHelper.findSnapView(this);
            if (snapView != null) {
                mOnViewPagerListener.onPageSelected(getPosition(snapView));
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the raw dy of every vertical scroll step; a positive dy moves toward later
        // positions.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        mOnViewPagerListener = onViewPagerListener;
        // The snap helper gets the same listener object.
        mSnapHelper.setOnViewPagerListener(onViewPagerListener);
    }

    public interface OnViewPagerListener {
        /** 第一页已放上 */
        void onInitComplete();

        /** 页面移出；isNext 为向下翻页 */
        void onPageRelease(boolean isNext, int position);

        /** 滑动停下后选中的页 */
        void onPageSelected(int position);
    }
}
