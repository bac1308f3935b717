/*
 * Builds one tab page per bean and wraps it in a ViewPager adapter; the page count follows the
 * list size, and zero when the list is null.
 */
package com.velrivex.common.intimate.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.res2.ViewIds;

import com.velrivex.common.bean.viewpagerbean.IntimateFragmentBean;
import com.velrivex.common.intimate.IntimateFragment;

import java.util.List;

/**
 * 类描述:Tab的adapter
 */
public class IntimatePagerAdapter extends FragmentPagerAdapter {
    private List<IntimateFragmentBean> beans;

    public IntimatePagerAdapter(@NonNull FragmentManager fm, List<IntimateFragmentBean> beans) {
        super(fm);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public @NonNull
    Fragment getItem(int position) {
        // Only a bean whose fragment class is exactly IntimateFragment gets a page built from its
        // link, with the bean's nested scroll layout attached as the sticky layout.
        IntimateFragmentBean intimateFragmentBean = beans.get(position);
        Fragment fragment = null;
        if (intimateFragmentBean.getFragmentClazz() == IntimateFragment.class) {
            fragment = IntimateFragment.newInstanceFromLink(beans.get(position).getLink(), 1, ViewIds.container_frame_layout);
            ((IntimateFragment) fragment).setStickyLayout(intimateFragmentBean.getNestedScrollLayout());
        }
        return fragment;
    }

}
