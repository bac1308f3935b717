/*
 * Turns the shared list of ZoneOpusListFragmentBean entries into NewOpusListFragment pages. It
 * also remembers which page is primary, so the host can forward calls to that page.
 */
package com.velrivex.common.minepage.opus;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivex.common.bean.viewpagerbean.ZoneOpusListFragmentBean;

import java.util.List;

public class ZoneOpusPagerAdapter extends FragmentStatePagerAdapter {

    private List<ZoneOpusListFragmentBean> fragmentBeans;
    private List<String> titles;

    /**
     * Set from setPrimaryItem, and null until the pager first makes a page primary.
     */
    private NewOpusListFragment currentFragment;

    public ZoneOpusPagerAdapter(FragmentManager fm, List<ZoneOpusListFragmentBean> beans) {
        super(fm);
        fragmentBeans = beans;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment from the bean at position, passing position as its fragment
        // index; a bean naming any other fragment class yields null.
        ZoneOpusListFragmentBean bean = fragmentBeans.get(position);
        if (bean.getOpusListFragment() == NewOpusListFragment.class) {
            return NewOpusListFragment.newInstance(bean.getZoneType(), bean.getUserInfo(), bean.getThemeId(), position);
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page reports POSITION_NONE, so notifyDataSetChanged destroys all pages and
        // recreates them from the current beans.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null bean list counts as zero pages.
        return fragmentBeans == null ? 0 : fragmentBeans.size();
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        }
        return "";
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only NewOpusListFragment pages are recorded; for any other object the previous page
        // stays stored.
        if (object instanceof NewOpusListFragment) {
            currentFragment = (NewOpusListFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
