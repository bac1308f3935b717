/*
 * Home screen fragment with two tabs, a followed-articles list and a recommend list, shown in a
 * pager whose tab headers are inflated from one shared layout. initView finds the views and builds
 * the tabs. initData uses those views, so it needs initView to have run first. It wires the
 * buttons and keeps pager and tab strip in step both ways. It also registers a notice listener
 * that lights a red dot on the first tab. currentPage tracks the visible page, so visibility
 * changes and the enter animation reach only that child.
 */
package com.velrivex.common.homepage;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.homepage.friend.FriendArticleListFragment;
import com.velrivex.common.homepage.recommend.RecommendFragment;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.select.adapter.MeetFragmentViewpagerAdapter;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.garnefen.circle.ExportCallback;
import com.garnefen.circle.UserPrefs;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout publishBtn;
    private ImageView searchBtn;
    private SinglePageViewPager viewPager;

    private MeetFragmentViewpagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private RelativeLayout titleLayout;
    private FriendArticleListFragment friendFragment;
    private RecommendFragment recommendFragment;
    /**
     * Index 0 holds the friend list and index 1 the recommend list; currentPage indexes this
     * array, so it must stay 0 or 1.
     */
    private BaseFragment[] fragments = new BaseFragment[2];
    private View redDot;
    /**
     * Set from the saved preference when the tabs are built and by each page selection afterwards.
     */
    private int currentPage = 0;

    private void initTabs() {
        friendFragment = FriendArticleListFragment.newInstance();
        fragments[0] = friendFragment;
        recommendFragment = RecommendFragment.newInstance();
        fragments[1] = recommendFragment;

        // The adapter gets the array with both slots filled, so page order matches the order the
        // tabs are added below.
        pagerAdapter = new MeetFragmentViewpagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        TabLayout.Tab attentionTab = tabLayout.newTab();
        View view = View.inflate(getContext(), LayoutRes.home_fragment_title_view, null);

        TextView textView = (TextView) view.findViewById(ViewIds.home_fragment_title_text_view);
        // Only the first tab's red dot is kept; the recommend header uses the same layout, but its
        // dot is never touched.
        redDot = view.findViewById(ViewIds.home_fragment_title_red_dot);
        textView.setText(StringRes2.home_fragment_attention_text);

        attentionTab.setCustomView(view);
        tabLayout.addTab(attentionTab);

        TabLayout.Tab recommendTab = tabLayout.newTab();
        View recommendTabView = View.inflate(getContext(), LayoutRes.home_fragment_title_view, null);

        TextView recommendLabel = (TextView) recommendTabView.findViewById(ViewIds.home_fragment_title_text_view);
        recommendLabel.setText(StringRes2.home_fragment_recommend_text);

        recommendTab.setCustomView(recommendTabView);
        tabLayout.addTab(recommendTab);

        // A saved index of 1 opens the recommend tab and any other value falls back to the friend
        // tab; tab and pager are set separately because the listeners that sync them are added in
        // initData.
        int index = UserPrefs.getShowIndex(getContext());
        if (index == 1) {
            recommendTab.select();
            viewPager.setCurrentItem(1);
            currentPage = 1;
        } else {
            attentionTab.select();
            viewPager.setCurrentItem(0);
            currentPage = 0;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A publish extra switches to the friend page and passes the intent on to that child;
        // while viewPager is still null the intent is ignored.
        if (intent != null && intent.hasExtra("publish")) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
                fragments[0].handleIntent(intent);
            }
        }
    }

    @Override
    protected void initView(View mainView) {
        ViewGroup rootView = (ViewGroup) mainView;
        rootView.addView(StatusBarUtils.createDefaultStatusBar(getContext()), 0);
        publishBtn = (FrameLayout) mainView.findViewById(ViewIds.home_fragment_publish_btn);
        searchBtn = (ImageView) mainView.findViewById(ViewIds.home_fragment_searchBtn);
        titleLayout = (RelativeLayout) mainView.findViewById(ViewIds.home_fragment_title_layout);
        viewPager = (SinglePageViewPager) mainView.findViewById(ViewIds.home_fragment_viewpager);
        tabLayout = (TabLayout) mainView.findViewById(ViewIds.home_page_title_tab_layout);
        tabLayout.setHasSwitchAnim(false);
        tabLayout.setIndicatorBottomMargin(0);
        tabLayout.setHasRoundCorner(true);
        tabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(64));
        initTabs();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        if (hidden) {
            // Only the visible child is paused or resumed, by calling its lifecycle methods
            // directly; the other child is left alone.
            fragments[currentPage].onPause();
        } else {
            fragments[currentPage].onResume();
        }
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // The slot is null until initTabs has filled the array.
        if (fragments[currentPage] != null) {
            fragments[currentPage].onEnterAnimationEnd();
        }
    }

    @Override
    protected void initData() {
        // The listener is removed in onDestroyView, together with any runnables it has already
        // posted.
        NoticeManager.getInstance().addListener(noticeListener);
        CommonUtils.setTouchAlpha(publishBtn, 0.4f);
        publishBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                // Selecting the friend page hides the red dot and, when the follow-article unread
                // count is above zero, scrolls that list to the top.
                if (position == 0) {
                    redDot.setVisibility(View.GONE);
                    if (NoticeManager.getInstance().getFollowArtUnreadCount() > 0) {
                        friendFragment.scrollToTop();
                    }
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps move the pager; with the page listener above, this keeps the two in
                // step whichever side changes first.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; notice updates reach redDot
     * through it.
     */
    private Handler handler = new Handler();
    NoticeManager.NoticeListener noticeListener = new NoticeManager.NoticeListener() {
        @Override
        public void onNoticeChanged(final NoticeCountData data, int followNewCount, int fansNewCount, int kingNewCount) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        // The dot is only ever made visible here and is hidden again by selecting
                        // the friend page; a null data argument is ignored even if the unread
                        // count is positive.
                        if (NoticeManager.getInstance().getFollowArtUnreadCount() > 0 && redDot != null) {
                            redDot.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_home;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.home_fragment_searchBtn) {
            // Search opens an activity through ActivityLoader by its string key, with no extras.
            ActivityLoader.startActivity(getContext(), "1280027", null, -1);
        } else if (id == ViewIds.home_fragment_publish_btn) {
            // Publish is handed to the parent only when it is a MainFragment; otherwise the tap
            // does nothing.
            if (getParentFragment() instanceof MainFragment) {
                ((MainFragment) getParentFragment()).onUserInvisible(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every queued callback stops a pending red-dot update from running after the
        // view is destroyed.
        handler.removeCallbacksAndMessages(null);
        NoticeManager.getInstance().removeListener(noticeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
