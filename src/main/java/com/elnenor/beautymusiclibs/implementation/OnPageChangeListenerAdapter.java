package com.elnenor.beautymusiclibs.implementation;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener whose callbacks do nothing; override the ones needed.
 */
public abstract class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
