/*
 * View callbacks for a cursor-paged opus list, beyond LoadingView2: one replaces the shown list,
 * the other adds a further page after it.
 */
package com.velrivex.common.channel.detail.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

public interface OpusListByLastIdView extends LoadingView2 {

    /**
     * 显示作品列表
     * @param opusList
     */
    void showOpusList(List<OpusListInfo> opusList);

    /**
     * 加载更多
     * @param moreList
     */
    void appendOpusList(List<OpusListInfo> moreList);
}
