/*
 * Supplies ViewPager pages from a list of ReflectFragmentBean entries, creating a
 * RecommendFragment or a CategoryFragment for each position according to the bean's fragment
 * class. The adapter keeps the caller's list itself, so changes to that list followed by
 * notifyDataSetChanged are picked up. Because getItemPosition always answers POSITION_NONE, every
 * live page is destroyed and recreated on such a notify.
 */
package com.velrivex.common.meetpage.hot.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivex.common.bean.viewpagerbean.ReflectFragmentBean;
import com.velrivex.common.discover.category.CategoryFragment;
import com.velrivex.common.homepage.recommend.RecommendFragment;

import java.util.List;

/**
 * 热门的分页FragmentPager适配器
 */

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    private List<ReflectFragmentBean> fragmentBeans;

    public CategoryPagerAdapter(FragmentManager fm, List<ReflectFragmentBean> beanList) {
        super(fm);
        this.fragmentBeans = beanList;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    private List<String> titles;

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return fragmentBeans == null ? 0 : fragmentBeans.size();
    }

    @Override
    public Fragment getItem(int position) {
        // 没有使用反射
        ReflectFragmentBean bean = fragmentBeans.get(position);
        Class clz = bean.getFragmentClazz();
        // Classes are compared by identity, so a subclass of either fragment does not match.
        if (clz == RecommendFragment.class) {
            return RecommendFragment.newInstance();
        } else if (clz == CategoryFragment.class) {
            // The category page receives the id, title and layout type carried by the bean.
            return CategoryFragment.newInstance(bean.getCategoryId(), bean.getCategoryTitle(), bean.getLayoutType());
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is the empty string; with titles the list is indexed by
        // position directly.
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        }
        return "";
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
