/*
 * Shows a tabbed pager of category pages whose list comes from a banner response. lazyInit asks
 * BannerPresenter for banners; showRefreshedBanners renders the result and then calls
 * loadBanners(false), while showBanners renders without that follow-up. Rendering first rebuilds
 * the shared page list behind the pager adapter, then posts the tab rebuild to the handler so tabs
 * follow the new pages. Placeholder and error views show until a refreshed banner arrives.
 * AppBarLayout expansion is relayed to registered scroll listeners, and pause, resume and
 * visibility are passed on to child fragments.
 */
package com.velrivex.common.meetpage.hot;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.res2.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.viewpagerbean.ReflectFragmentBean;
import com.velrivex.common.discover.category.CategoryFragment;
import com.velrivex.common.homepage.recommend.RecommendFragment;
import com.velrivex.common.meetpage.hot.adapter.CategoryPagerAdapter;
import com.velrivex.common.meetpage.hot.banner.BannerPresenter;
import com.velrivex.common.meetpage.hot.banner.BannerView2;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HotFragment extends BaseFragment implements BannerView2 {

    private Handler handler = new Handler();
    /**
     * Passed to pagerAdapter at creation; buildCategoryFragments clears and refills this list in
     * place before notifying the adapter.
     */
    private List<ReflectFragmentBean> categoryFragments = new ArrayList<>();

    private CategoryPagerAdapter pagerAdapter;

    @BindView(app.res2.R2.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(app.res2.R2.id.category_tab_layout)
    CustomTabLayout mCategoryTabLayout;
    @BindView(app.res2.R2.id.category_view_pager)
    ViewPager mCategoryViewPager;

    @BindView(app.res2.R2.id.hot_default_image_view)
    ImageView mHotDefaultImageView;
    @BindView(app.res2.R2.id.hot_error_text_view)
    TextView mHotErrorTextView;

    private View rootView3;

    private BannerPresenter presenter;
    private TextView headerView;
    /**
     * Becomes true only when showRefreshedBanners gets a non-null banner; until then showLoading
     * shows the placeholder and error views.
     */
    private boolean hasLoaded;
    private Unbinder unbinder;
    /**
     * Index of the selected page, kept by pageChangeListener and read by onEnterAnimationEnd.
     */
    private int currentPage;
    /**
     * Kept so that a later tab rebuild can remove the listener it added before adding a fresh one,
     * leaving one tab-sync listener on the pager.
     */
    private TabLayout.TabLayoutOnPageChangeListener tabPageChangeListener;

    public static HotFragment newInstance() {

        Bundle args = new Bundle();
        HotFragment fragment = new HotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on initView having run, since presenter is created there.
     */
    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        presenter.loadBanners(true);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_hot;
    }

    /**
     * Inserts a status-bar spacer as the root's first child, which needs the root to be a
     * ViewGroup, binds views, then creates presenter and attaches this fragment as its view. The
     * tab layout stays invisible until setupCategoryTabs has tabs, and the adapter starts over the
     * still-empty page list.
     */
    @Override
    protected void initView(View rootView) {
        rootView3 = rootView;
        headerView = StatusBarUtils.createDefaultStatusBar(getContext());
        ((ViewGroup) rootView3).addView(headerView, 0);
        unbinder = ButterKnife.bind(this, rootView);
        presenter = new BannerPresenter(attachedContext);
        presenter.setLoadingView(this);

        mCategoryTabLayout.setVisibility(View.INVISIBLE);
        mCategoryTabLayout.setUnSelectTextColor(Color.parseColor("#66000000"));
        mCategoryTabLayout.setSelectTextColor(Color.parseColor("#333333"));
        mCategoryTabLayout.setSelectIndicatorColor(CommonUtils.getPrimaryColor());

        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categoryFragments);
        mCategoryViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void showBanners(HomePageBanner banner) {
        if (banner != null) {
            mHotDefaultImageView.setVisibility(View.GONE);
            mHotErrorTextView.setVisibility(View.GONE);
        }
        renderBanner(banner);
    }

    /**
     * Unlike showBanners, this marks the first load done and, after rendering, always calls
     * loadBanners(false), even when banner is null.
     */
    @Override
    public void showRefreshedBanners(HomePageBanner banner) {
        if (banner != null) {
            hasLoaded = true;
            mHotDefaultImageView.setVisibility(View.GONE);
            mHotErrorTextView.setVisibility(View.GONE);
        }
        renderBanner(banner);
        presenter.loadBanners(false);
    }

    /**
     * Pages are rebuilt before tabs, and the tab work is posted, so setupWithViewPager runs after
     * the adapter has been notified of the new pages.
     */
    private void renderBanner(HomePageBanner banner) {
        if (banner == null || banner.getCategory() == null) {
            return;
        }
        buildCategoryFragments(banner);
        setupCategoryTabs(banner);
    }

    /**
     * Clears tabs at once but adds new ones in a posted runnable. This loop and
     * buildCategoryFragments skip the same types through hasCategoryPage, so tab i matches page i.
     * For category types [1, 3, 2], the pages are RecommendFragment and a CategoryFragment for the
     * third category, and the tabs carry the first and third names.
     */
    private void setupCategoryTabs(HomePageBanner banner) {
        if (banner == null || banner.getCategory() == null) {
            return;
        }
        mCategoryTabLayout.clearTabs();
        if (mCategoryTabLayout.getVisibility() != View.VISIBLE) {
            mCategoryTabLayout.setVisibility(View.VISIBLE);
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < banner.getCategory().size(); i++) {
                        if (!hasCategoryPage(banner.getCategory().get(i).getType())) {
                            continue;
                        }
                        HotTabView textView = new HotTabView(attachedContext);
                        textView.getTextView().setText(banner.getCategory().get(i).getName());
                        mCategoryTabLayout.addCustomTab(textView);
                    }
                    // 使用ViewPager后一定要调用这个
                    mCategoryTabLayout.setupWithViewPager(mCategoryViewPager);
                    // Without removing the previous listener, each rebuild would add another one
                    // to the pager.
                    if (tabPageChangeListener != null) {
                        mCategoryViewPager.removeOnPageChangeListener(tabPageChangeListener);
                    }
                    tabPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mCategoryTabLayout.getTabLayout());
                    mCategoryViewPager.addOnPageChangeListener(tabPageChangeListener);
                    // Every rebuild selects the first tab again.
                    mCategoryTabLayout.setSelectPosition(0);
                }
            });

        }
    }

    @Override
    protected void initData() {
        mCategoryViewPager.addOnPageChangeListener(pageChangeListener);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative values while collapsing,
                // so only the fully expanded bar counts as expanded.
                dispatchScrollState(verticalOffset >= 0);
            }
        });
        mHotDefaultImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry works only while the error text is visible: it reloads with true and hides
                // the error text. The placeholder image stays until a non-null banner arrives.
                if (mHotErrorTextView.getVisibility() == View.VISIBLE) {
                    presenter.loadBanners(true);
                    mHotErrorTextView.setVisibility(View.GONE);
                }
            }
        });

        mHotErrorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHotErrorTextView.getVisibility() == View.VISIBLE) {
                    presenter.loadBanners(true);
                    mHotErrorTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            mAppBarLayout.setExpanded(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Uses the position in the child fragment manager's list as the page index. It forwards
        // only when that index exists and holds a BaseFragment, and expands the app bar only for
        // page 0.
        if (fragments.size() > currentPage && fragments.get(currentPage) instanceof BaseFragment) {
            ((BaseFragment) fragments.get(currentPage)).onEnterAnimationEnd();
            if (currentPage == 0) {
                mAppBarLayout.setExpanded(true);
            }
        }
    }

    /** Only categories of type 1 or 2 get a page, and so a tab. */
    private static boolean hasCategoryPage(int type) {
        return type == 1 || type == 2;
    }

    /**
     * Type 1 becomes a RecommendFragment page and type 2 a CategoryFragment page built with the
     * category name; other types get no page. Any exception is printed and leaves the list as far
     * as it got after clearing.
     */
    private void buildCategoryFragments(HomePageBanner data) {
        try {
            if (data == null || data.getCategory() == null) {
                return;
            }
            categoryFragments.clear();

            for (int i = 0; i < data.getCategory().size(); i++) {
                if (!hasCategoryPage(data.getCategory().get(i).getType())) {
                    continue;
                }
                if (1 == data.getCategory().get(i).getType()) { // 推荐模块
                    ReflectFragmentBean reflectFragmentBean = new ReflectFragmentBean(RecommendFragment.class);
                    categoryFragments.add(reflectFragmentBean);
                } else {
                    String categoryName = data.getCategory().get(i).getName();
                    int categoryType = data.getCategory().get(i).getType();
                    ReflectFragmentBean reflectFragmentBean = new ReflectFragmentBean(CategoryFragment.class, categoryName);
                    categoryFragments.add(reflectFragmentBean);
                }
            }

            pagerAdapter.notifyDataSetChanged();

            // The limit counts every category, skipped ones included, capped at 8: 3 categories
            // give 3, 10 give 8.
            mCategoryViewPager.setOffscreenPageLimit(data.getCategory().size() <= 8 ? data.getCategory().size() : 8);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on first add; all access to it is synchronized on this fragment.
     */
    private List<OnScrollStateListener> scrollListeners;

    /**
     * Skips a listener already in the list, compared by equals.
     */
    public void addScrollListener(OnScrollStateListener listener) {
        synchronized (this) {
            if (scrollListeners == null) {
                scrollListeners = new ArrayList<>();
            }
            if (!scrollListeners.contains(listener)) {
                scrollListeners.add(listener);
            }
        }
    }

    public void removeScrollListener(OnScrollStateListener listener) {
        synchronized (this) {
            if (scrollListeners != null && listener != null) {
                scrollListeners.remove(listener);
            }
        }
    }

    /**
     * Copies the list under the lock and calls listeners outside it, so a listener may add or
     * remove listeners during onScroll without disturbing this loop.
     */
    private void dispatchScrollState(boolean isExpanded) {
        List<OnScrollStateListener> listeners = null;
        synchronized (this) {
            if (scrollListeners != null) {
                listeners = new ArrayList<OnScrollStateListener>(scrollListeners);
            }
        }
        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                OnScrollStateListener l = listeners.get(i);
                l.onScroll(isExpanded);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the spacer added in initView and drops any posted tab rebuild so it cannot touch
        // unbound views, then unbinds the views and disposes the presenter.
        if (headerView != null) {
            ((ViewGroup) rootView3).removeView(headerView);
        }
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        presenter.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls onPause on every child fragment directly; onResume below does the same with
        // onResume.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof Fragment) {
                fragment.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof Fragment) {
                fragment.onResume();
            }
        }
    }

    @Override
    public void showLoading() {
        // Shows placeholder and error views only before the first refreshed banner; later loads
        // leave the current content visible.
        if (!hasLoaded) {
            mHotDefaultImageView.setVisibility(View.VISIBLE);
            mHotErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored until attached; becoming visible calls onResume and becoming hidden calls
        // onPause on every child fragment.
        if (isAdded()) {
            if (isVisibleToUser) {
                for (Fragment fragment : getChildFragmentManager().getFragments()) {
                    if (fragment instanceof Fragment) {
                        fragment.onResume();
                    }
                }
            } else {
                for (Fragment fragment : getChildFragmentManager().getFragments()) {
                    if (fragment instanceof Fragment) {
                        fragment.onPause();
                    }
                }
            }
        }
    }

    /**
     * Returns false with no parent fragment; otherwise true only when the user-visible hint is set
     * and the parent is not hidden.
     */
    public boolean isFragmentVisible() {
        boolean isVisible = false;
        if (getParentFragment() == null) {
            return isVisible;
        }
        if (getUserVisibleHint() && !getParentFragment().isHidden()) {
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * isExpanded is true only while the app bar's offset is 0 or more.
     */
    public interface OnScrollStateListener {
        void onScroll(boolean isExpanded);
    }
}
