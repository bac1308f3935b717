/*
 * Hosts the search page's two tabs, a popular-user list and a hot-topic list, in a ViewPager
 * linked to a TabLayout. initView builds both child fragments, wires their result listeners and
 * only then creates the pager adapter. The listeners read pagerAdapter only when results come
 * back. A successful popular-user result posts an event that updates the search input hint. Both
 * successful popular-user and hot-topic results can rename their tab with a title sent by the
 * server. Tab selections are reported to Analytics.
 */
package com.velrivex.common.searchpagever330.searchMain;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.searchpagever330.searchMain.HotTopic.HotTopicFragment;
import com.velrivex.common.searchpagever330.searchMain.PopularUser.PopularUserFragment;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchMainFragment extends BaseFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    SearchMainPagerAdapter pagerAdapter;
    ArrayList<BaseFragment> fragments;

    PopularUserFragment popularUserFragment;
    HotTopicFragment hotTopicFragment;

    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(ViewIds.search_main_tablayout);
        tabLayout.setHasSwitchAnim(false);
        tabLayout.setIndicatorBottomMargin(0);
        tabLayout.setHasRoundCorner(true);
        // The indicator width is scaled by density, unlike the screen-width scaling used inside
        // the lists.
        tabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(48));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the popular-user tab and position 1 the hot-topic tab, matching
                // the order in which the fragments are added below.
                if (tab.getPosition() == 0) {
                    Analytics.startPageById(getContext(), StringRes2.发现_发现_搜索页_热门话题_点击人气榜);
                } else {
                    Analytics.startPageById(getContext(), StringRes2.发现_发现_搜索页_人气榜_点击热门话题);
                }
            }
        });
        viewPager = (ViewPager) view.findViewById(ViewIds.search_viewpager);
        fragments = new ArrayList<>();
        popularUserFragment = new PopularUserFragment();
        popularUserFragment.setResultListener(new PopularUserFragment.ResultListener() {
            @Override
            public void onResultReceived(boolean success,String keyWord, String title,String tipWord) {
                if (success) {
                    // keyWord and tipWord reach the search input as an UPDATE_SEARCH_INPUT_HINT
                    // event on the default EventBus.
                    EventBus.getDefault().post(new EventMessage(EventId.UPDATE_SEARCH_INPUT_HINT, keyWord, tipWord));
                    // Only a non-empty title that differs from the current one is written into
                    // titles[0] and followed by a notify, so repeated results with the same title
                    // cause no update.
                    if (!TextUtils.isEmpty(title) && !title.equals(pagerAdapter.getTitles()[0])){
                        pagerAdapter.titles[0] = title;
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        fragments.add(popularUserFragment);
        hotTopicFragment = new HotTopicFragment();
        hotTopicFragment.setListener(new HotTopicFragment.HotTopicCallback() {
            @Override
            public void onResult(boolean success, String title) {
                if (success) {
                    // Same rule as the popular-user tab, applied to index 1. A failed result
                    // leaves the tab title unchanged.
                    if (!TextUtils.isEmpty(title) && !title.equals(pagerAdapter.getTitles()[1])) {
                        pagerAdapter.titles[1] = title;
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        fragments.add(hotTopicFragment);

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, and the other page
        // stays at most started.
        pagerAdapter = new SearchMainPagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        // 设置默认选择第一个
        viewPager.setCurrentItem(0);
        // Linked after the adapter and the current item are set, so the tabs are built from the
        // adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_search_main;
    }
}
