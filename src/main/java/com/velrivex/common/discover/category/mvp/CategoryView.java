package com.velrivex.common.discover.category.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

/**
 * The page of one discover category: it shows the category's works a page at a time.
 */
public interface CategoryView extends LoadingView2 {

    void showOpusList(List<OpusListInfo> result);
}
