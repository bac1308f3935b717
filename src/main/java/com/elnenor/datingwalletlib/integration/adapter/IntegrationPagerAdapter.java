/*
 * Supplies the pages of a view pager from a list of fragments, with the matching entry of a title
 * array as each tab's label.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a points or earnings screen, one fragment per tab title.
 */
public class IntegrationPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments;

    public IntegrationPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone. With 3 fragments and 2 titles there are 3
        // pages, and the third has a null title.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or out-of-range title gives null instead of an exception.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
