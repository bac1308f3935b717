/*
 * Runs a two-tab topic ranking screen: tab 0 is the recommended list (request type 2) and tab 1
 * the hot list (type 1), each a fragment in a view pager under a collapsing app bar. One
 * TopicRankListPresenter is shared by the activity and both fragments. The fragments use it for
 * their first load and for paging, and the activity uses it for pull-to-refresh. Its answers come
 * back through the TopicRankListView callbacks here, which pass the data by type to the matching
 * fragment's refreshData or appendData. Scrolling the app bar fades in the title bar and swaps the
 * icon colours, and pulling down stretches the header image. initPresenter relies on initData
 * having already created both fragments, and onDestroy sets isDestroy so that late callbacks are
 * dropped.
 */
package com.velrivex.common.topicranklistpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.TopicRankListBean;
import com.velrivex.common.minepage.CustomAppBarLayout;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.topicpage.adapter.TopicPagerAdapter;
import com.velrivex.common.topicranklistpage.presenter.TopicRankListPresenter;
import com.velrivex.common.topicranklistpage.presenter.TopicRankListView;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**话题榜单页面，包含推荐和热门两个tab*/
public class TopicRankListActivity extends BaseActivity implements TopicRankListView
{
    private Context context;
    private TopicRankListPresenter presenter;
    /**
     * Set in onDestroy and checked by showTopicRankList and onRefresh, so responses or pulls that
     * come after teardown do nothing.
     */
    private boolean isDestroy = false;
    private ImageView backButton,shareButton,topBackground;
    private TextView titleView;//标题
    private TabLayout tabLayout;//tab控件
    /**
     * The order is the page order: index 0 is recommendFragment and index 1 is hotFragment, and
     * the pager adapter and the tab texts follow it.
     */
    private ArrayList<BaseFragment> fragments;//存储fragment的列表

    /**用于展示热门话题列表页*/
    private TopicRankListHotFragment hotFragment;
    /**用于展示给用户推荐话题列表页*/
    private TopicRankListRecommendFragment recommendFragment;
    private CustomAppBarLayout appBarLayout;
    private SinglePageViewPager viewPager;
    private PullRefreshLayout refreshLayout;
    private View titleBackground,statusBarView;//title背景和状态栏占位
    /**
     * Its height is the scroll distance over which the title bar fades from transparent to opaque.
     */
    private View headView;//顶部头部区域
    /**
     * Updated only by the tab listener. hideLoading uses it to pick the fragment, while onRefresh
     * and the share button read viewPager.getCurrentItem() instead.
     */
    private int currentTab = 0;//当前所在的页

    /**
     * A presenter callback where type 1 is the hot list and type 2 the recommended list, and
     * isLoadMore chooses append or full replace. The pull spinner is stopped for both types, and
     * any other type value is ignored.
     */
    @Override
    public void showTopicRankList(int type, boolean isLoadMore, TopicRankListBean data)
    {
        // After onDestroy both fragment fields are null, so a response that arrives late must stop
        // here.
        if(isDestroy)
        {
            return;
        }
        if(type == 1)//热门标题数据
        {
            refreshLayout.setRefreshing(false);
            if(isLoadMore)//加载更多
            {
                hotFragment.appendData(data);
            }
            else
            {
                hotFragment.refreshData(data);
            }
        }
        else if(type == 2)//推荐标题数据
        {
            refreshLayout.setRefreshing(false);
            if(isLoadMore)//加载更多
            {
                recommendFragment.appendData(data);
            }
            else
            {
                recommendFragment.refreshData(data);
            }
        }
    }

    @Override
    public void showMessage(String message)
    {
        ToastDialogs.showToastText(context,message);
    }

    @Override
    public Object getLayout()
    {
        return LayoutRes.activity_topic_rank_list;
    }

    /**
     * initPresenter passes the presenter to hotFragment and recommendFragment, so it needs
     * initData to have created them already.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBarFull(this);
        initPresenter();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // From here on, showTopicRankList and onRefresh return without touching views or
        // fragments.
        isDestroy = true;
        presenter.dispose();
        Glide.get(context).clearMemory();
        context = null;
        if(fragments != null)
        {
            // The fragments' onDestroyView is called directly, which nulls each fragment's
            // presenter, adapter and list, and then the activity drops its own references.
            tabLayout.removeAllViews();
            fragments.clear();
            if(hotFragment != null)
            {
                hotFragment.onDestroyView();
                hotFragment = null;
            }
            if(recommendFragment != null)
            {
                recommendFragment.onDestroyView();
                recommendFragment = null;
            }
        }
    }

    /**
     * Stops every indicator instead of starting one: the pull spinner and both fragments'
     * load-more footers.
     */
    @Override
    public void showLoading()
    {
        refreshLayout.setRefreshing(false);
        hotFragment.stopRefresh();
        recommendFragment.stopRefresh();
    }

    @Override
    public void initViews()
    {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                //只有滑到顶部时才允许下拉刷新
                refreshLayout.setEnabled(verticalOffset == 0);
                // An offset of 0 means the bar is fully expanded, and both lists are then put back
                // at their first item.
                if(verticalOffset == 0)
                {
                    if(hotFragment != null)
                    {
                        hotFragment.scrollToTop();
                    }
                    if(recommendFragment != null)
                    {
                        recommendFragment.scrollToTop();
                    }
                }
                // The fade ratio is the distance the bar has moved up divided by the head height.
                // For example, a head of 300 px with the bar top at -150 gives alpha 0.5 and white
                // icons over the image. Once the bar has moved by the full head height or more,
                // everything is opaque and the icons turn black.
                int height = headView.getHeight();
                if(-appBarLayout.getTop() < height)
                {
                    titleView.setAlpha(-appBarLayout.getTop() * 1.0f / height);
                    titleBackground.setAlpha(-appBarLayout.getTop() * 1.0f / height);
                    statusBarView.setAlpha(-appBarLayout.getTop() * 1.0f / height);
                    CommonUtils.setImageTint(TopicRankListActivity.this,backButton, Color.WHITE);
                    shareButton.setImageResource(DrawableIds.topic_rank_list_share_white);
                }
                else
                {
                    titleView.setAlpha(1.0f);
                    titleBackground.setAlpha(1.0f);
                    statusBarView.setAlpha(1.0f);
                    CommonUtils.setImageTint(TopicRankListActivity.this,backButton, Color.BLACK);
                    shareButton.setImageResource(DrawableIds.topic_rank_list_share_black);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                currentTab = tab.getPosition();
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float swipingToRefreshLayoutDistance) {
                // The header image grows by the pull distance on top of the same scaled 418 base
                // that initData sets. A 120 px pull, for example, makes it base + 120.
                int baseHeight = CommonUtils.scaleByDensity(418);
                ViewGroup.LayoutParams layoutParams = topBackground.getLayoutParams();
                layoutParams.height = (int) (baseHeight + swipingToRefreshLayoutDistance);
                topBackground.setLayoutParams(layoutParams);
            }

            @Override
            public void onRefresh() {
                if(isDestroy)
                {
                    return;
                }
                // A refresh is sent only when the pager holds exactly two child views.
                if(viewPager.getChildCount() != 2)
                {
                    return;
                }
                // Item 0 is the recommend page, so it reloads type 2. Item 1 reloads type 1, and
                // both always ask for page 1.
                if(viewPager.getCurrentItem() == 0)
                {
                    presenter.loadTopicRankList(2,1);
                }
                else
                {
                    presenter.loadTopicRankList(1,1);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(isRepeatedClick())
                {
                    return;
                }
                if(viewPager.getChildCount() != 2)
                {
                    return;
                }
                ShareInfo shareInfo;
                // The share data comes from the visible page. It stays null until that page's
                // refreshData has stored share_info_web, and in that case no popup is shown.
                if(viewPager.getCurrentItem() == 0)
                {
                    shareInfo = recommendFragment.getShareInfo();
                }
                else
                {
                    shareInfo = hotFragment.getShareInfo();
                }
                if(shareInfo == null)
                {
                    return;
                }
                SharePopup sharePopup = new SharePopup(context);
                sharePopup.setShareInfo(shareInfo);
                sharePopup.show(getContentView());
            }
        });
    }

    /**
     * Stops the pull spinner and marks the list on the tab in currentTab (0 recommend, 1 hot) as
     * having no more pages, which disables its load-more.
     */
    @Override
    public void hideLoading()
    {
        refreshLayout.setRefreshing(false);
        if(currentTab == 0)
        {
            if(recommendFragment != null)
            {
                recommendFragment.showNoMore();
            }
        }
        else
        {
            if(hotFragment != null)
            {
                hotFragment.showNoMore();
            }
        }
    }

    @Override
    public void initData()
    {
        // Set here and read by initPresenter, showMessage and the share popup, and cleared in
        // onDestroy.
        context = this;
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topBackground = (ImageView) findViewById(ViewIds.topic_rl_topBg);
        ViewGroup.LayoutParams layoutParams = topBackground.getLayoutParams();
        // This is the same scaled base height that onPull adds the pull distance to.
        layoutParams.height = CommonUtils.scaleByDensity(418);
        topBackground.setLayoutParams(layoutParams);

        statusBarView = findViewById(ViewIds.topic_rl_statusBar);
        ViewGroup.LayoutParams layoutParams1 = statusBarView.getLayoutParams();
        // The placeholder takes the real status bar height because the status bar is made
        // transparent in onCreate.
        layoutParams1.height = statusBarHeight;
        statusBarView.setLayoutParams(layoutParams1);
        titleBackground = findViewById(ViewIds.topic_rl_titleBg);

        backButton = (ImageView) findViewById(ViewIds.topic_rl_ivBack);
        CommonUtils.setImageTint(this,backButton,Color.BLACK);

        titleView = (TextView) findViewById(ViewIds.topic_rl_tvTitle);
        shareButton = (ImageView) findViewById(ViewIds.topic_rl_ivShare);

        headView = findViewById(ViewIds.topic_rl_head);
        ViewGroup.LayoutParams layoutParams2 = headView.getLayoutParams();
        int titleHeight = titleBackground.getLayoutParams().height;
        // The head fills whatever the image leaves after the title bar and status bar. For
        // example, an image of 836 px, a title of 120 and a status bar of 60 give a head of 656
        // px.
        int toolbarHeight = topBackground.getLayoutParams().height - titleHeight - statusBarHeight;
        layoutParams2.height = toolbarHeight;
        headView.setLayoutParams(layoutParams2);

        tabLayout = (TabLayout) findViewById(ViewIds.topic_rl_tabLayout);
        tabLayout.setHasRoundCorner(true);
        tabLayout.setHasSwitchAnim(true);
        tabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(68));
        int normalTextColor = 0xff999999;
        int highlightTextColor = 0xff333333;
        tabLayout.setTabTextColors(normalTextColor, highlightTextColor);
        tabLayout.setSelectedTabIndicatorColor(highlightTextColor);

        appBarLayout = (CustomAppBarLayout) findViewById(ViewIds.topic_rl_appbar);
        viewPager = (SinglePageViewPager) findViewById(ViewIds.topic_rl_viewpager);
        refreshLayout = (PullRefreshLayout) findViewById(ViewIds.topic_rl_pullrefresh);
        hotFragment = new TopicRankListHotFragment();
        recommendFragment = new TopicRankListRecommendFragment();
        fragments = new ArrayList<>();
        // Recommend is added first so that it becomes page 0, which matches onRefresh, the share
        // button and hideLoading.
        fragments.add(recommendFragment);
        fragments.add(hotFragment);
        initPager();
    }

    private void initPager() {
        TopicPagerAdapter topicPagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(topicPagerAdapter);
        // Two tabs are added before linking to the pager. Their texts are set afterwards in
        // fragment order, recommend then hot.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(StringRes2.topic_rank_list_tab_recommend);
        tabLayout.getTabAt(1).setText(StringRes2.topic_rank_list_tab_hot);
    }

    private void initPresenter()
    {
        // Gets the context field, which initData has set to this activity.
        presenter = new TopicRankListPresenter(context);
        presenter.setLoadingView(this);
        hotFragment.setPresenter(presenter);
        recommendFragment.setPresenter(presenter);
    }
}
