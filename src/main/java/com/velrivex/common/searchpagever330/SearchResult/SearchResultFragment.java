package com.velrivex.common.searchpagever330.SearchResult;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.searchpagever330.SearchResult.OpusResult.OpusResultFragment;
import com.velrivex.common.searchpagever330.SearchResult.TopicResult.TopicResultFragment;
import com.velrivex.common.searchpagever330.SearchResult.userResult.UserResultFragment;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Hosts three result tabs (opus, topic, user). All three are searched together with the same
 * keyword whenever setKeyword is called.
 */
public class SearchResultFragment extends BaseFragment {
    TabLayout tabLayout;
    ViewPager viewPager;

    OpusResultFragment opusFragment;
    TopicResultFragment topicFragment;
    UserResultFragment userFragment;

    ArrayList<BaseFragment> fragments;

    @Override
    protected void initView(View rootView) {
        tabLayout = rootView.findViewById(ViewIds.search_tablayout);
        viewPager = rootView.findViewById(ViewIds.search_result_viewpager);
        tabLayout.setHasSwitchAnim(false);
        tabLayout.setIndicatorBottomMargin(0);
        tabLayout.setHasRoundCorner(true);
        tabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(48));
        fragments = new ArrayList<>();
        opusFragment = new OpusResultFragment();
        fragments.add(opusFragment);
        topicFragment = new TopicResultFragment();
        fragments.add(topicFragment);
        userFragment = new UserResultFragment();
        fragments.add(userFragment);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab reaches resumed. The
        // neighbouring tabs stay at started.
        SearchResultPagerAdapter adapter = new SearchResultPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        // The offscreen limit equals the tab count, so no tab's view is torn down on swipe. Each
        // tab keeps its list, page and status view.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        // Runs after setAdapter so the tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    /**
     * setKeyword must come before search in each pair. It resets page to 1, and search reuses the
     * stored page. A tab without a view yet skips search because its presenter is null; it runs
     * the stored keyword from its own initView. A tab still loading drops its pending request and
     * searches the new keyword.
     */
    public void setKeyword(String keyword) {
        opusFragment.setKeyword(keyword);
        opusFragment.search(keyword);
        topicFragment.setKeyword(keyword);
        topicFragment.search(keyword);
        userFragment.setKeyword(keyword);
        userFragment.search(keyword);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_search_result;
    }
}
