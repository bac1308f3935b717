/*
 * Pager-style snapping for a RecyclerView that treats the adapter's last item apart. Whenever that
 * item is laid out, it becomes the snap target and is scrolled so its end lines up with the list's
 * end instead of its center. Any other target is the child whose center is nearest the list's
 * center, and PagerSnapHelper snaps it. The item count comes from the RecyclerView stored in
 * attachToRecyclerView; before attaching, or without an adapter, only centering applies.
 * Orientation helpers are cached per layout manager.
 */
package com.velrivex.common.vidstream.video.videolist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 说明:滑到最后一项时按末端对齐
 */
public class LoadMoreSnapHelper extends PagerSnapHelper {
    private RecyclerView mRecyclerView;
    private PagerLayoutManager.OnViewPagerListener mOnViewPagerListener;
    @Nullable
    private OrientationHelper mVerticalHelper;
    @Nullable
    private OrientationHelper mHorizontalHelper;

    /**
     * Positive when the child's end lies past the list's end. With clipToPadding, the end is the
     * padded end; otherwise it is the raw end. Example: a child starting at 200 with height 1000,
     * in a list ending at 1080, gives 1200 - 1080 = 120, a 120 px forward scroll.
     */
    private int distanceToEnd(@NonNull RecyclerView.LayoutManager layoutManager,
                              @NonNull View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView)
                + helper.getDecoratedMeasurement(targetView) -
                (layoutManager.getClipToPadding() ?
                (helper.getStartAfterPadding() + helper.getTotalSpace())
                : helper.getEnd());
    }


    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical wins when both axes can scroll; with neither, there is no snap view.
        if(layoutManager.canScrollVertically()){
            return findCenterView(layoutManager,this.getVerticalHelper(layoutManager));
        }else{
            return layoutManager.canScrollHorizontally()?
                    findCenterView(layoutManager,this.getHorizontalHelper(layoutManager)):null;
        }
    }

    private View findCenterView(RecyclerView.LayoutManager manager,
                                OrientationHelper helper) {
        int childCount = manager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        // Example: with clipToPadding, start padding 0 and total space 1920, the center is 0 + 960
        // = 960.
        final int center;
        if (manager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = manager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            // The strict less-than keeps the earlier child when two are equally close.
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
            // When this child is the adapter's last item, it replaces any closer child that came
            // earlier in child order, so the last page is chosen as soon as it is laid out.
            if (mRecyclerView != null && mRecyclerView.getAdapter() != null
                    && mRecyclerView.getAdapter().getItemCount() - 1 == manager.getPosition(child)) {
                closestChild = child;
            }
        }
        return closestChild;
    }
    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // The last item is aligned by its end on each axis that scrolls, with 0 on an axis that
        // doesn't. Other targets use PagerSnapHelper's own centering distance.
        if (mRecyclerView!=null&&mRecyclerView.getAdapter()!=null&&
                mRecyclerView.getAdapter().getItemCount()-1==layoutManager.getPosition(targetView)) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = this.distanceToEnd(layoutManager, targetView, this.getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = this.distanceToEnd(layoutManager, targetView, this.getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }

            return out;
        }else {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when the layout manager changes, so it never measures with another
        // manager; the vertical helper below follows the same rule.
        if (mHorizontalHelper == null
                || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {

        if (mVerticalHelper == null
                || mVerticalHelper.getLayoutManager() != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // A null argument clears the stored view, which turns the last-item rules off.
        mRecyclerView=recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    public void setOnViewPagerListener(PagerLayoutManager.OnViewPagerListener onViewPagerListener) {
        mOnViewPagerListener = onViewPagerListener;
    }
}
