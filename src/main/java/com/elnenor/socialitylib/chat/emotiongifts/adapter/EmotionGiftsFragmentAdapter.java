/*
 * Hands a ViewPager a list of fragments given by the caller; page i is the list's i-th fragment,
 * so the list's order is the page order.
 */
package com.elnenor.socialitylib.chat.emotiongifts.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the chat's emoji and gifts panel, one fragment each.
 */
public class EmotionGiftsFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public EmotionGiftsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
