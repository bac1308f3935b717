/*
 * Feeds a ViewPager from a fixed array of BaseFragment pages through FragmentStatePagerAdapter.
 * That adapter saves and destroys the state of pages that leave its range, and it calls getItem
 * again when they come back. destroyItem and instantiateItem only pass through to the parent
 * class.
 */
package com.velrivex.common.meetpage.select.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivex.common.base.BaseFragment;

public class MeetFragmentViewpagerAdapter extends FragmentStatePagerAdapter {

    private BaseFragment[] fragments;

    public MeetFragmentViewpagerAdapter(FragmentManager fragmentManager, BaseFragment[] fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same array element each time, so a recreated page reuses that fragment
        // object. A position outside the array throws.
        return fragments[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
