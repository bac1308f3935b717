/*
 * Helpers for a two-column staggered list of video rows: count the visible adapter positions, then
 * play each visible row whose cover is more than half on screen and pause the others, or pause all
 * of them.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewHelper {

    /**
     * 计算traggeredgridlayoutmanager显示的item数量
     *
     * @return item数量
     */
    public static int getVisibleItemCount(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        if (staggeredGridLayoutManager == null) {
            return 0;
        }

        int spanCount = staggeredGridLayoutManager.getSpanCount();
        // Only two spans are supported; the arrays and index math below assume exactly two
        // columns.
        if (spanCount != 2) {
            throw new RuntimeException("span count must 2!");
        }

        int lastItemPosition[] = new int[spanCount];
        int firstItemPosition[] = new int[spanCount];
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastItemPosition);
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstItemPosition);
        // A column with no visible item reports NO_POSITION, so the other column's first position
        // is used instead, e.g. [NO_POSITION, 4] gives 4 and [3, 4] gives 3.
        int firstPosition = firstItemPosition[0] == RecyclerView.NO_POSITION ? firstItemPosition[1]
                : firstItemPosition[1] == RecyclerView.NO_POSITION ? firstItemPosition[0]
                : Math.min(firstItemPosition[0], firstItemPosition[1]);
        // Counts positions across both columns, e.g. first 3 and last positions [8, 9] give 9 - 3
        // + 1 = 7.
        return (Math.max(lastItemPosition[0], lastItemPosition[1]) - firstPosition) + 1;
    }

    /**
     * 计算显示item占比自动播放
     *
     * @param visibleItemCount item数量
     */
    public static void autoPlayVisibleItems(RecyclerView recyclerView, int visibleItemCount) {
        if (visibleItemCount < 1 || recyclerView == null) {
            return;
        }
        for (int i = 0; i < visibleItemCount; i++) {
            try {
                // Indexes attached children from 0, not adapter positions; a failure on one child
                // is logged and the loop moves on.
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));

                if (viewHolder instanceof VideoListItem) {
                    VideoListItem videoListItem = (VideoListItem)viewHolder;
                    if (videoListItem.canAutoPlay()) {
                        Rect rect = new Rect();
                        videoListItem.getCoverImageView().getLocalVisibleRect(rect);
                        // Plays only when strictly more than half the cover is visible: with
                        // height 400, a 201-pixel visible rect plays and 200 pauses. Rows that
                        // can't auto-play are left alone.
                        if (rect.height() > videoListItem.getCoverImageView().getHeight() / 2) {
                            videoListItem.play();
                        } else {
                            videoListItem.pause();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止当前显示视频列
     *
     * @param visibleItemCount item数量
     */
    public static void pauseVisibleItems(RecyclerView recyclerView, int visibleItemCount) {
        if (visibleItemCount < 1 || recyclerView == null) {
            return;
        }
        for (int i = 0; i < visibleItemCount; i++) {
            try {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof VideoListItem) {
                    VideoListItem videoListItem = (VideoListItem)viewHolder;
                    videoListItem.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
