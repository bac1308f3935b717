/*
 * Callbacks that the category presenter drives: one receives the fetched list, the other runs
 * after a successful save.
 */
package com.velrivex.common.interestcategory.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.channel.GetRegCategoryListBean;

public interface InterestCategoryView extends LoadingView2 {
    void onCategoriesLoaded(GetRegCategoryListBean bean);

    void onCategorySaved();
}
