/*
 * Scrolls a RecyclerView that uses a LinearLayoutManager so a given adapter position ends up
 * centered or at the start of the list, in either orientation. Each method returns early for any
 * other layout manager. When the target item has no attached view, the method first calls
 * scrollToPosition to bring it into the layout. It then defers the exact offset to a later turn of
 * the main thread, through an idle handler or a posted runnable, so the child can be measured
 * after the layout pass has created it.
 */
package com.elnenor.beautymusiclibs.utils;

import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {

    /**
     * Centers the item at position once the calling thread's message queue goes idle, which comes
     * after pending layout work. It reads Looper.myQueue(), so it must run on a thread with a
     * Looper, normally the UI thread.
     */
    public static void centerOnIdle(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int orientation = layoutManager.getOrientation();
        View view = layoutManager.findViewByPosition(position);
        // An item outside the laid-out range has no view yet, so scrollToPosition first brings it
        // on screen roughly; the exact centering waits for the idle handler.
        if (view == null) {
            layoutManager.scrollToPosition(position);
        }
        final int finalOrientation = orientation;
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Looked up again because the coarse scroll only takes effect in a later layout
                // pass. If the view is still missing, nothing is scrolled, and because false is
                // returned the handler is not called again.
                View view = layoutManager.findViewByPosition(position);
                if (view == null) {
                    return false;
                }
                if (finalOrientation == RecyclerView.HORIZONTAL) {
                    float centerCenter = recyclerView.getWidth() / 2f;
                    float ownCenter = (view.getX() + view.getWidth() / 2f);
                    // The offset is the child's center minus the list's center. For example, a
                    // 1080px wide list and a 200px child at x=700 give 800 - 540 = 260, so
                    // scrolling 260px forward puts the child's center at 540.
                    float offset = ownCenter - centerCenter;
                    recyclerView.scrollBy((int) offset, 0);
                } else {
                    float centerCenter = recyclerView.getHeight() / 2f;
                    float ownCenter = (view.getY() + view.getHeight() / 2f);
                    float offset = ownCenter - centerCenter;

                    recyclerView.scrollBy(0, (int) offset);
                }
                return false;
            }
        });

    }

    /**
     * 中心点位于控件中心
     *
     * @param recyclerView RecyclerView
     * @param position     要滚动到的坐标
     * @param center       是否要滚动到容器内的中心位置
     * @param smooth       是否要平滑滚动
     */
    public static void scrollChildInView(RecyclerView recyclerView, int position, boolean center, boolean smooth) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleStarPosition = layoutManager.findFirstVisibleItemPosition();
        layoutManager.findLastVisibleItemPosition();
        int orientation = layoutManager.getOrientation();
        // getChildAt counts attached children, so subtracting the first visible position turns the
        // adapter position into a child index. A position outside the attached range yields null,
        // and the method then does nothing.
        View child = recyclerView.getChildAt(position - visibleStarPosition);
        if (child == null) {
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            int dist = child.getLeft();
            if (center) {
                // With centering, take width 1000 and a child at left 600 with width 200: 600 -
                // 500 + 100 = 200, after which the child spans 400 to 600 around the center at
                // 500. Without centering, the child's left edge moves to the list's left edge.
                dist = dist - recyclerView.getWidth() / 2 + child.getWidth() / 2;
            }
            if (smooth) {
                recyclerView.smoothScrollBy(dist, 0);
            } else {
                recyclerView.scrollBy(dist, 0);
            }
        } else {
            int dist = child.getTop();
            if (center) {
                dist = dist - recyclerView.getHeight() / 2 + child.getHeight() / 2;
            }
            if (smooth) {
                recyclerView.smoothScrollBy(0, dist);
            } else {
                recyclerView.scrollBy(0, dist);
            }
        }

    }

    /**
     * 在UI线程里通过post形式滚动到指定坐标
     */
    public static void scrollToPositionPosted(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int orientation = layoutManager.getOrientation();
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            layoutManager.scrollToPosition(position);
        }
        // Posting defers the correction until after the layout that scrollToPosition requests, so
        // the item view can be found. Scrolling by its left or top edge then aligns the item with
        // the start of the list rather than centering it.
        recyclerView.post(() -> {
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView == null) {
                return;
            }
            if (orientation == RecyclerView.HORIZONTAL) {
                int offset = itemView.getLeft();

                recyclerView.scrollBy(offset, 0);
            } else {
                int offset = itemView.getTop();
                recyclerView.scrollBy(0, offset);
            }
        });
    }

}
