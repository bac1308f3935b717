/*
 * Gives a ViewPager a fixed list of fragments by index, through the state-saving pager adapter,
 * which may destroy pages that are off screen and rebuild them later.
 */
package com.velrivex.common.topicpage.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivex.common.base.BaseFragment;

import java.util.List;

public class TopicPagerAdapter extends FragmentStatePagerAdapter {
    public List<BaseFragment> fragments;

    public TopicPagerAdapter(FragmentManager fm, List<BaseFragment> pFragments) {
        super(fm);
        fragments = pFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows zero pages.
        return fragments == null ? 0 : fragments.size();
    }

}
