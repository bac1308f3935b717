/*
 * Callbacks that the filter list sends to its owner for taps on the original and filter items,
 * opening recommendations, deleting, moving and refreshing items.
 */
package cn.garmevio.video.videoFilter;

import android.view.View;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.resource.FilterRes;

public interface IFilterAction {
    /**
     * 点击原图按钮
     */
    void actionForClickOriginFilter();

    /**
     * 点击滤镜（效果视频）条目
     */
    void actionForClickFilterItem(int position);

    /**
     * 点击加号弹出推荐商城
     * 询问后弹窗
     */
    void actionForOpenRecommendationItem(int position, View animView);

    void actionForDeleteFilterItem(FilterRes filter, AbsDragAdapter.ItemInfo itemInfo);

    /**
     * Each item is identified by a position within a group, for both the target and the source.
     */
    void actionForChangeItem(int targetPosition, int targetGroup, int sourcePosition, int sourceGroup);

    /**
     * The flag tells whether the list itself must be reloaded before it moves to targetPosition.
     */
    void actionForRefreshItemList(final boolean needRefreshList, final int targetPosition);
}
