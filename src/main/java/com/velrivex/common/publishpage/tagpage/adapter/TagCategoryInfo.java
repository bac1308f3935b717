/*
 * Pairs a fragment class with the hot-channel category it should show, so the pager adapter can
 * decide which fragment to build for each page.
 */
package com.velrivex.common.publishpage.tagpage.adapter;

import com.velrivex.common.bean.HotChannelBean;

public class TagCategoryInfo {

    public HotChannelBean.CategoryBean category;
    public Class<?> fragmentClass;

    public TagCategoryInfo(Class<?> fragmentClass, HotChannelBean.CategoryBean category) {
        this.fragmentClass = fragmentClass;
        this.category = category;
    }
}
