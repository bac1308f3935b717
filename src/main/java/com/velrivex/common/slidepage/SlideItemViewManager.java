/*
 * Process-wide registry of slide item views that need releasing, created lazily with
 * double-checked locking on a volatile instance. SlideAdapter adds each video view as it is bound.
 * releaseSlideItemView and clearAllSlideItemView call release on views before dropping them from
 * the list.
 */
package com.velrivex.common.slidepage;

import java.util.ArrayList;
import java.util.List;

/**
 * 其作用：保存列表中所有的可以播放的视频
 */
public class SlideItemViewManager {
    /**
     * 保存滑动上下文中每一个可以播放视频分页的所有内容
     */
    private List<SlideItemView> mSlideItemViewList = new ArrayList<>(4);
    private static volatile SlideItemViewManager sInstance;

    private SlideItemViewManager() {
    }

    public static SlideItemViewManager getInstance() {
        if (sInstance == null) {
            synchronized (SlideItemViewManager.class) {
                if (sInstance == null) {
                    sInstance = new SlideItemViewManager();
                }
            }
        }
        return sInstance;
    }

    public void addSlideItemView(SlideItemView slideItemView) {
        // Null views and views already held are ignored, so repeated binds register a view only
        // once.
        if (slideItemView == null || mSlideItemViewList.contains(slideItemView)) {
            return;
        }
        mSlideItemViewList.add(slideItemView);
    }

    public void releaseSlideItemView(SlideItemView slideItemView) {
        if (slideItemView == null) {
            return;
        }
        for (SlideItemView sliteItem : mSlideItemViewList) {
            if (slideItemView == sliteItem) {
                sliteItem.release();
                // Leaving the loop right after the removal keeps the for-each iterator from
                // advancing over a modified list.
                mSlideItemViewList.remove(sliteItem);
                break;
            }
        }
    }

    public void clearAllSlideItemView() {
        for (SlideItemView sliteItem : mSlideItemViewList) {
            sliteItem.release();
        }
        mSlideItemViewList.clear();
    }
}
