/*
 * Builds a paged channel screen whose data arrives from HotChannelPresenter through
 * showMoreChannels and showRefreshChannels. bindChannels turns the filtered category list into
 * fragment descriptions, and setupTabs installs a fresh pager adapter and one custom tab per
 * entry. initView must run before any presenter callback, because it creates the presenter, binds
 * the views and puts the status view into LOADING; lazyInit then starts the first load. The app
 * bar offset is fanned out to registered ScrollOffsetListeners, and tab and page selection restyle
 * the titles so the current tab is bold and larger.
 */
package com.velrivex.common.discover;

import app.res2.R2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.viewpagerbean.ReflectFragmentBean;
import com.velrivex.common.discover.hotchannel.HotChannelPresenter;
import com.velrivex.common.discover.hotchannel.HotChannelView;
import com.velrivex.common.discover.category.CategoryFragment;
import com.velrivex.common.homepage.recommend.RecommendFragment;
import com.velrivex.common.searchpagever330.SearchInput.SearchInputActivity;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements HotChannelView {

    @BindView(R2.id.search_text_view)
    TextView mSearchTextView;
    @BindView(R2.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R2.id.view_pager)
    ViewPager mViewPager;
    @BindView(R2.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R2.id.status_view)
    StatusView mStatusView;

    private Unbinder unbinder;
    private HotChannelPresenter presenter;
    private DiscoverPagerAdapter pagerAdapter;
    private List<ReflectFragmentBean> fragmentBeans = new ArrayList<>();

    private int pendingIndex;

    /**
     * Created on first add and read or changed only while holding the fragment's own monitor.
     */
    private List<ScrollOffsetListener> scrollListeners;

    /**
     * 顶部状态栏 View，插入到根布局的最前面
     */
    private TextView statusBarView;
    /**
     * Kept so onDestroyView can take out the status bar view that initView inserted.
     */
    private ViewGroup rootContainer;

    /**
     * remove create pager layout
     */
    private HotChannelBean filterCategories(HotChannelBean hotChannelBean) {
        if (hotChannelBean != null &&
                hotChannelBean.category_list != null &&
                !hotChannelBean.category_list.isEmpty()) {
            for (int i = 0; i < hotChannelBean.category_list.size(); i++) {
                if (hotChannelBean.category_list.get(i) == null) {
                    hotChannelBean.category_list.remove(i);
                    i--;
                    continue;
                }
                if ("create_pager".equals(hotChannelBean.category_list.get(i).show_page)) {
                    hotChannelBean.category_list.remove(i); //remove create pager layout
                    i--;
                }
            }
        }

        return hotChannelBean;
    }

    public static DiscoverFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_discover;
    }

    @Override
    public void showEmpty() {
        // Asks for another load with false, the same call the error view's retry makes.
        presenter.loadChannels(false);
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        presenter.loadChannels(true);
    }

    @Override
    protected void initView(View view) {
        // The colored view goes in at index 0 so it sits above the bound layout, and it is added
        // only when the root is a ViewGroup and creation returned a view.
        statusBarView = StatusBarUtils.createStatusBarColorView(getContext(), Color.parseColor("#fafafa"));
        if (view instanceof ViewGroup && statusBarView != null) {
            rootContainer = (ViewGroup) view;
            rootContainer.addView(statusBarView, 0);
        }

        unbinder = ButterKnife.bind(this, view);
        presenter = new HotChannelPresenter(attachedContext);
        presenter.setLoadingView(this);

        mTabLayout.setHasSwitchAnim(false);
        mTabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(48));
        mTabLayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor("#333333"));
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#dcb86e"));
        mTabLayout.setHasRoundCorner(true);
        // Keeps up to eight pages on each side of the current one alive, so most created pages
        // stay in the adapter's cache.
        mViewPager.setOffscreenPageLimit(8);

        // The adapter reads fragmentBeans by reference and starts with an empty list; setupTabs
        // replaces it once data arrives.
        pagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager(), fragmentBeans);
        mViewPager.setAdapter(pagerAdapter);
        // The status view switches between the pager and its loading and error views; it stays on
        // LOADING until a result or showLoading changes it.
        mStatusView.setDataView(mViewPager);
        StatusParams statusParams = mStatusView.getErrorParams();
        statusParams.setCentered(true);
        mStatusView.setErrorView(statusParams);

        statusParams = mStatusView.getLoadingParams();
        statusParams.setCentered(true);
        mStatusView.setLoadingView(statusParams);

        mStatusView.setCurrentStatus(Status.LOADING);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMoreChannels(HotChannelBean hotChannelBean) {
        mStatusView.setCurrentStatus(Status.COMPLETE);
        bindChannels(hotChannelBean);
    }

    @Override
    public void showRefreshChannels(HotChannelBean hotChannelBean) {
        mStatusView.setCurrentStatus(Status.COMPLETE);
        bindChannels(hotChannelBean);
        // After refreshed data is shown, a second load with false is requested.
        presenter.loadChannels(false);
    }

    @Override
    public void onEnterAnimationEnd() {
        // Passes the animation-end event to the current page only if the adapter still caches its
        // fragment. A page not yet built, or one already destroyed, gets nothing.
        if (mViewPager != null) {
            int currentPosition = mViewPager.getCurrentItem();
            if (currentPosition >= 0) {
                Fragment currentFragment = pagerAdapter.getCachedFragment(currentPosition);
                if (currentFragment != null && currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).onEnterAnimationEnd();
                }
            }
        }

    }

    /**
     * (列表) 将后台返回的所有频道id，转成 Fragment列表，并映射到TabLayout上
     */
    private void bindChannels(HotChannelBean hotChannelBean) {
        // The result is not needed because filtering changes the same list object. It also
        // guarantees that index 0 below is non-null after this step.
        filterCategories(hotChannelBean);
        try {
            fragmentBeans.clear();
            // Old tabs are removed before setupTabs adds new ones, so repeated results do not
            // stack tabs.
            mTabLayout.removeAllTabs();
            if (hotChannelBean != null &&
                    hotChannelBean.category_list != null &&
                    !hotChannelBean.category_list.isEmpty()) {
                for (int i = 0; i < hotChannelBean.category_list.size(); i++) {
                    if (hotChannelBean.category_list.get(i) == null) {
                        continue;
                    }
                    // The first entry always becomes the recommend page, and its id, title and
                    // layout are ignored. Later entries become CategoryFragment pages with their
                    // own values. For example, [A, C] gives [Recommend, Category(C)].
                    if (i == 0) {
                        fragmentBeans.add(new ReflectFragmentBean(RecommendFragment.class));
                        continue;
                    }
                    ReflectFragmentBean reflectFragmentBean = new ReflectFragmentBean(CategoryFragment.class, hotChannelBean.category_list.get(i).id, hotChannelBean.category_list.get(i).title, hotChannelBean.category_list.get(i).layout);
                    fragmentBeans.add(reflectFragmentBean);
                }
            }

            setupTabs(hotChannelBean);
        } catch (Exception e) {
            e.printStackTrace();
            // Whatever entries were collected before the failure still get a pager and tabs.
            setupTabs(hotChannelBean); //这里可能都没load成功，需要防空处理
        }
    }

    /**
     * (标题栏) 将后台返回的频道，推送到Tablayout上，映射成文字
     */
    private void setupTabs(HotChannelBean hotChannelBean) {
        // Each call builds a new adapter over the same list, so its fragment cache starts empty
        // and pages are rebuilt from fragmentBeans.
        pagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager(), fragmentBeans);
        mViewPager.setAdapter(pagerAdapter);

        if (hotChannelBean != null &&
                hotChannelBean.category_list != null &&
                !hotChannelBean.category_list.isEmpty()) {
            // This walks the same filtered list as bindChannels, so tab i lines up with page i.
            for (int i = 0; i < hotChannelBean.category_list.size(); i++) {
                if (hotChannelBean.category_list.get(i) == null) {
                    continue;
                }

                TabLayout.Tab tab = mTabLayout.newTab();
                View tabItem = View.inflate(getContext(), LayoutRes.tab_cate, null);

                TextView tvTabTitle = tabItem.findViewById(ViewIds.cate_title_text_view);
                tvTabTitle.setText(hotChannelBean.category_list.get(i).title);
                // Only the one title matched literally gets color #fd9330; every other title gets
                // #333333.
                tvTabTitle.setTextColor(Color.parseColor("种草".equals(hotChannelBean.category_list.get(i).title) ? "#fd9330" : "#333333"));

                tab.setCustomView(tabItem);
                mTabLayout.addTab(tab);
            }
        }
    }

    @Override
    public void showLoading() {
        // Shows the error view when no pages exist and the pager otherwise, so an empty result
        // leaves a retry screen.
        mStatusView.setCurrentStatus(fragmentBeans.isEmpty() ? Status.ERROR : Status.COMPLETE);
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    protected void initData() {
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the search screen opens.
                Analytics.startPageById(attachedContext, StringRes2.发现_发现页_点击搜索);
                SearchInputActivity.start(getContext());
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and a negative value while
                // collapsing, so true means the bar is at the top.
                dispatchScrollOffset(verticalOffset >= 0);
            }
        });

        mStatusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                presenter.loadChannels(false);
            }
        });

        // The base listener keeps the tab strip in step with swipes; the override then restyles
        // the titles.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                View tabView = mTabLayout.getTabAt(position).getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView tvTitle = (TextView) tabView;
                    String tabTitle = tvTitle.getText().toString().trim();
                    TextUtils.isEmpty(tabTitle);
                }
                // The selected tab gets bold text at 17 and its color, while the others go back to
                // regular text at 15. Only custom views that are TextViews are restyled.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View item = mTabLayout.getTabAt(i).getCustomView();
                    if (item instanceof TextView) {
                        TextView tvTitle = (TextView) item;
                        if (position == i) {
                            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                            tvTitle.setTextSize(17);
                            tvTitle.setTextColor(Color.parseColor("种草".equals(tvTitle.getText().toString().trim()) ? "#fd9330" : "#333333"));
                        } else {
                            tvTitle.setTypeface(Typeface.DEFAULT);
                            tvTitle.setTextSize(15);
                        }
                    }
                }
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Bolds the chosen title right away, then moves the pager. Reverting the others is
                // left to the page change listener above.
                if (tab.getCustomView() != null) {
                    TextView tabView = (TextView) tab.getCustomView().findViewById(ViewIds.cate_title_text_view);
                    tabView.setTypeface(Typeface.DEFAULT_BOLD);
                    tabView.setTextSize(17);
                }
                mViewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so code after this point must not touch them.
        unbinder.unbind();
        if (presenter != null) {
            presenter.dispose();
        }

        if (rootContainer != null && statusBarView != null) {
            // Takes out the view added in initView.
            rootContainer.removeView(statusBarView);
        }
    }

    /**
     * Adding the same listener twice keeps a single entry.
     */
    public void addScrollListener(ScrollOffsetListener listener) {
        synchronized (this) {
            if (scrollListeners == null) {
                scrollListeners = new ArrayList<>();
            }

            if (!scrollListeners.contains(listener)) {
                scrollListeners.add(listener);
            }
        }
    }

    public void removeScrollListener(ScrollOffsetListener listener) {
        synchronized (this) {
            if (scrollListeners != null && listener != null) {
                scrollListeners.remove(listener);
            }
        }
    }

    /**
     * Listeners are copied under the lock and called outside it, so a callback can add or remove
     * listeners without changing the list being iterated.
     */
    private void dispatchScrollOffset(boolean atTop) {
        List<ScrollOffsetListener> listeners = null;
        synchronized (this) {
            if (scrollListeners != null) {
                listeners = new ArrayList<>(scrollListeners);
            }
        }

        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                listeners.get(i).onScrollOffsetChanged(atTop);
            }
        }
    }

    public void showTipAtTab(String text, int tabId) {
        // mTabLayout is null after unbind, so the popup is skipped once the view is gone.
        if (!TextUtils.isEmpty(text) && attachedContext != null && mTabLayout != null) {
            CommonUtils.showHomepagePopup(attachedContext, text, tabId, mTabLayout);
        }
    }

    public interface ScrollOffsetListener {
        void onScrollOffsetChanged(boolean atTop);
    }

    /**
     * Returns the stored index and resets it to 0, so a second call returns 0.
     */
    public int consumePendingIndex() {
        int index = pendingIndex;
        pendingIndex = 0;
        return index;
    }
}
