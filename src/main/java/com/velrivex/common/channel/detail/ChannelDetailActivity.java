/*
 * Builds the channel detail screen: a stretchable cover header with name, description, member
 * avatars and topics, a tab strip of channel feed pages, follow and leave actions, sharing,
 * publishing, and a progress bar for queued posts. The presenter loads channel data, follows and
 * unfollows, and calls back through the ChannelDetailView methods, which fill the header and build
 * the tabs once. initData must run before initViews and handleIntent, because they use the views
 * and presenter it creates. Follow state is kept in channelInfo and synced through EventBus follow
 * events. postListener is attached to queued posts after publishing and detached in onDestroy.
 */
package com.velrivex.common.channel.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.channel.ChannelInfo;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.channel.detail.mvp.ChannelDetailPresenter;
import com.velrivex.common.channel.detail.mvp.ChannelDetailView;
import com.velrivex.common.channel.detail.mvp.ChannelInfoPresenter;
import com.velrivex.common.channel.detail.adapter.FragmentViewPagerAdapter;
import com.velrivex.common.channel.detail.adapter.TopicAdapter;
import com.velrivex.common.channel.detail.fragment.ChannelHotFragment;
import com.velrivex.common.channel.detail.fragment.ChannelNewFragment;
import com.velrivex.common.channel.detail.fragment.ChannelPopularListFragment;
import com.velrivex.common.channel.member.ChannelMemberActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.CustomAppBarLayout;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.publish.OnResultListener;
import com.velrivex.common.publish.PublishPopup;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.publishpage.helper.MyItemDecoration;
import com.velrivex.common.share.SharePopup;
import com.velrivex.ctrls.OpusProgressBar;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.PublishLauncher;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as the single click handler for the header buttons, which
 * onClick tells apart by view id.
 */
public class ChannelDetailActivity extends BaseActivity implements ChannelDetailView, View.OnClickListener {

    private RelativeLayout titleBar;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleChannelName;
    private TextView titleFollowButton;
    private PullRefreshLayout refreshLayout;
    private SinglePageViewPager viewPager;
    private OpusProgressBar progressBar;
    private ImageView publishButton;
    private CustomAppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private RelativeLayout topHeadLayout;
    private TextView topChannelName;
    private TextView topChannelDesc;
    private TextView topFollowButton;
    private LinearLayout topMemberLayout;
    private LinearLayout topMemberAvatarLayout;
    private TextView topMemberDesc;
    private TextView topMemberName;
    private TopicAdapter topicAdapter;
    private HorizontalRecyclerView topicRecyclerView;
    private ChannelDetailPresenter presenter;
    /**
     * Null until the first non-null showChannelInfo; showLoading picks the error or the content
     * state from it, and the click, follow and event handlers read and change its fields.
     */
    private ChannelInfo channelInfo;
    /**
     * Read from the "category_id" extra; every presenter call, the member page, publishing and the
     * follow event filter use it.
     */
    private String categoryId;
    private PublishPopup postDialog;
    private ImageView topBgView;
    private View statusBarView;
    private StatusView statusView;
    /**
     * Written on every page selection and not read in the code shown here.
     */
    private int currentPage;
    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * Page descriptors given to pagerAdapter: two entries (hot, new), or three when the popular
     * list is shown. It stays empty until setupTabs runs, and several guards compare its size with
     * the page index.
     */
    private List<FragmentViewPagerAdapter.PageInfo> fragmentTabs = new ArrayList<>();
    /**
     * Makes setupTabs run only once, so later showChannelInfo calls after a refresh do not rebuild
     * the adapter and tabs.
     */
    private boolean tabsInitialized = false;
    /**
     * Keys are queued post ids as strings, each set to true by resumePendingPosts.
     */
    private Map<String, Boolean> pendingPostIds = new HashMap<>();
    private PostOpusManagerV2.PostOpusInfo currentPostInfo;
    /**
     * onPostSucceeded clears this so the next pull refresh skips reloading channel info. onRefresh
     * sets it back to true only after that check.
     */
    private boolean needLoadChannel = true;
    private List<TopicInfo> topics = new ArrayList<>();
    /**
     * Tab index to open once the tabs exist, taken from the "tag" extra in handleIntent and used
     * at the end of showChannelInfo.
     */
    private int initialTab = 0;

    @Override
    public Object getLayout() {
        // Layout resource that BaseActivity inflates for this screen.
        return LayoutRes.activity_channel_detail;
    }

    @Override
    public void initViews() {
        // Every listener here is this activity, so each tap goes to onClick(View).
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topFollowButton.setOnClickListener(this);
        topMemberLayout.setOnClickListener(this);
        titleFollowButton.setOnClickListener(this);

        publishButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float moveLength) {

                ViewGroup.LayoutParams layoutParams = topBgView.getLayoutParams();
                // Same base height as set in initData plus the pull distance, so the cover grows
                // while the user pulls. For example, a base of 700 px and a 50 px pull give 750
                // px.
                layoutParams.height = (int) (CommonUtils.scaleByScreenWidth(650) + moveLength);
                topBgView.setLayoutParams(layoutParams);
            }

            @Override
            public void onRefresh() {
                // false only right after a post succeeds, so that refresh just refreshes the
                // current page.
                if (needLoadChannel) {
                    presenter.loadChannelInfo(categoryId);
                }
                // Only when the current index has a page descriptor; before setupTabs the list is
                // empty and 0 > 0 fails, so the null pagerAdapter is never used.
                if (fragmentTabs.size() > viewPager.getCurrentItem()) {
                    needLoadChannel = true;
                    ((BaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem())).onInvisibleCallback();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Index 0 maps to the hot analytics id, 1 to the new id, and any other index to
                // the popular list id, matching the tab order in setupTabs.
                int sid = 0;
                if (position == 0) {
                    getContext();
                    sid = StringRes2.频道模块_频道详情页_点击热门;
                } else if (position == 1) {
                    getContext();
                    sid = StringRes2.频道模块_频道详情页_点击最新;
                } else {
                    getContext();
                    sid = StringRes2.频道模块_频道详情页_点击人气榜单;
                }
                Analytics.startPageById(ChannelDetailActivity.this, sid);


                // The publish button is hidden only on the third page, the popular list.
                if (position == 2) {
                    publishButton.setVisibility(View.GONE);
                } else {
                    publishButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                boolean enable = false;
                // Pull to refresh works only when the app bar is fully expanded (offset 0) and,
                // once pages exist, the current fragment also allows swiping.
                if (fragmentTabs != null && fragmentTabs.size() > 0) {
                    enable = (verticalOffset == 0) && ((BaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem())).isSwipeEnabled();
                    refreshLayout.setEnabled(enable);
                } else {
                    enable = verticalOffset == 0;
                    refreshLayout.setEnabled(enable);
                }
                // At full expansion, each of the first three pages that is a ChannelHotFragment is
                // told its enter animation has ended.
                if (verticalOffset == 0) {
                    if (pagerAdapter != null) {
                        if (pagerAdapter.getFragment(0) instanceof ChannelHotFragment) {
                            ((ChannelHotFragment) pagerAdapter.getFragment(0)).onEnterAnimationEnd();
                        }
                        if (pagerAdapter.getFragment(1) instanceof ChannelHotFragment) {
                            ((ChannelHotFragment) pagerAdapter.getFragment(1)).onEnterAnimationEnd();
                        }
                        if (pagerAdapter.getFragment(2) instanceof ChannelHotFragment) {
                            ((ChannelHotFragment) pagerAdapter.getFragment(2)).onEnterAnimationEnd();
                        }
                    }
                }
                // Title name and follow button fade in as the header scrolls away. The alpha is
                // the scrolled distance divided by the header height: a 600 px header with the bar
                // top at -150 gives 0.25. From 600 px of scroll on, the alpha stays at 1.
                int topHeight = topHeadLayout.getHeight();
                if (-appBarLayout.getTop() < topHeight) {
                    titleChannelName.setAlpha(-appBarLayout.getTop() * 1.0f / (float) topHeight);
                    titleFollowButton.setAlpha(-appBarLayout.getTop() * 1.0f / (float) topHeight);

                } else {
                    titleChannelName.setAlpha(1.0f);
                    titleFollowButton.setAlpha(1.0f);
                }
            }
        });

        // The resend action reattaches postListener to whatever posts are still queued.
        progressBar.setOnResendClick(new VarargsClickListener() {
            @Override
            public void onClick(View v, Object... args) {
                resumePendingPosts();
            }
        });
        // The error view's retry reloads the channel with the same categoryId.
        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                presenter.loadChannelInfo(categoryId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 1010 is the one showPublishOptions
        // passes to PublishLauncher, so it starts progress tracking; any other result goes to the
        // publish popup if one was created.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1010) {
                resumePendingPosts();
            } else {
                if (postDialog != null) {
                    postDialog.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown: stop presenter work, free Glide's memory cache, leave EventBus, then detach
        // postListener from every queued post so the manager no longer calls back into this
        // destroyed activity.
        presenter.dispose();
        Glide.get(this).clearMemory();
        EventBus.getDefault().unregister(this);
        ArrayList<PostOpusManagerV2.PostOpusInfo> queuedPosts = PostOpusManagerV2.getInstance(this).getPostOpusList();
        for (int i = 0; i < queuedPosts.size(); i++) {
            if (queuedPosts.get(i) != null) {
                queuedPosts.get(i).removeOnPostListener(postListener);
            }
        }
        // Also detaches the tracked post and clears the reference, covering a post no longer in
        // the queue list.
        if (currentPostInfo != null && postListener != null) {
            currentPostInfo.removeOnPostListener(postListener);
            currentPostInfo = null;
        }
    }

    @Override
    public void initData() {

        // Sets up the status bar, then the presenter and all view references. initViews and
        // handleIntent use these fields, so this has to run first.
        StatusBarUtils.setStatusBarPadding(this, false);
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        presenter = new ChannelInfoPresenter(this);
        presenter.setLoadingView(this);
        topBgView = findViewById(ViewIds.channel_detail_top_bg_view);
        ViewGroup.LayoutParams layoutParams = topBgView.getLayoutParams();
        // Base cover height; onPull adds the pull distance to this same value.
        layoutParams.height = CommonUtils.scaleByScreenWidth(650);
        topBgView.setLayoutParams(layoutParams);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        statusBarView = findViewById(ViewIds.statusBar);
        layoutParams = statusBarView.getLayoutParams();
        // A spacer view sized to the status bar height, so content starts below a transparent
        // status bar.
        layoutParams.height = statusBarHeight;
        statusBarView.setLayoutParams(layoutParams);
        titleBar = findViewById(ViewIds.channel_detail_title_bar);
        backButton = findViewById(ViewIds.channel_detail_back);
        shareButton = findViewById(ViewIds.channel_detail_share);
        titleChannelName = findViewById(ViewIds.channel_detail_title_channel_name);
        titleFollowButton = findViewById(ViewIds.channel_detail_title_follow);
        refreshLayout = findViewById(ViewIds.channel_detail_pull_refresh_layout);
        viewPager = findViewById(ViewIds.view_channel_detail_viewpager);
        progressBar = findViewById(ViewIds.channel_detail_progress_bar);
        publishButton = findViewById(ViewIds.view_channel_detail_publish_btn);

        appBarLayout = findViewById(ViewIds.channel_detail_appbar);
        topHeadLayout = (RelativeLayout) findViewById(ViewIds.channel_detail_top_head_layout);
        topChannelName = (TextView) findViewById(ViewIds.channel_detail_top_channel_name);
        topChannelDesc = (TextView) findViewById(ViewIds.channel_detail_top_desc);
        topFollowButton = (TextView) findViewById(ViewIds.channel_detail_top_follow);
        topMemberLayout = (LinearLayout) findViewById(ViewIds.channel_detail_top_channel_member_layout);
        topMemberAvatarLayout = (LinearLayout) findViewById(ViewIds.chanel_detail_top_member_avatar_layout);
        topMemberDesc = (TextView) findViewById(ViewIds.channel_detail_top_member_desc);
        topMemberName = (TextView) findViewById(ViewIds.channel_detail_top_member_name);
        topicRecyclerView = (HorizontalRecyclerView) findViewById(ViewIds.channel_detail_topic_recycler_view);
        // Horizontal topic strip; nested scrolling is turned off so it does not take part in the
        // app bar's scrolling.
        LinearLayoutManager ll = new WrapperLinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        ll.setInitialPrefetchItemCount(2);
        topicRecyclerView.setLayoutManager(ll);
        topicRecyclerView.setNestedScrollingEnabled(false);
        MyItemDecoration space = new MyItemDecoration(CommonUtils.scaleByDensity(16), 1, CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(32));

        topicRecyclerView.addItemDecoration(space);
        // The adapter shares the topics list, so showChannelInfo refills that list in place and
        // notifies, without replacing the adapter.
        topicAdapter = new TopicAdapter(this, topics);
        topicRecyclerView.setAdapter(topicAdapter);
        tabLayout = (TabLayout) findViewById(ViewIds.channel_detail_top_tab_layout);
        tabLayout.setHasRoundCorner(true);
        tabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(60));
        tabLayout.setScrollableTabMinWidth(0);

        // ViewPager keeps up to three pages on each side alive, and there are at most three pages,
        // so every page stays created; this lets the code fetch fragments by index through
        // pagerAdapter.
        viewPager.setOffscreenPageLimit(3);

        CommonUtils.setImageTint(this, backButton, Color.WHITE);
        CommonUtils.setImageTint(this, shareButton, Color.WHITE);
        statusView = findViewById(ViewIds.status_view);
        statusView.setVisibility(View.VISIBLE);
        StatusParams params = statusView.getErrorParams();
        // Error and loading views share the same top margin so they sit below the header. The
        // screen starts in LOADING until a presenter callback changes the state.
        params.setContainerTopMargin(CommonUtils.scaleByDensity(800));
        statusView.setErrorView(params);
        params = statusView.getLoadingParams();
        params.setContainerTopMargin(CommonUtils.scaleByDensity(800));
        statusView.setLoadingView(params);
        statusView.setCurrentStatus(Status.LOADING);

    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A category id starts the channel load at once; without it nothing is requested.
        if (intent.hasExtra("category_id")) {
            categoryId = intent.getStringExtra("category_id");
            presenter.loadChannelInfo(categoryId);
        }
        if (intent.hasExtra("tag")) {
            // "tag" may come as an int or a String. getIntExtra returns 0 for a String extra, so a
            // 0 result falls back to parsing the String. For example, "2" gives 2. A non-numeric
            // string, or an int 0 whose String read is null, makes parseInt throw; the catch keeps
            // 0.
            initialTab = intent.getIntExtra("tag", 0);
            if (initialTab == 0) {
                String tag = intent.getStringExtra("tag");
                if ("0".equals(tag) == false) {
                    try {
                        initialTab = Integer.parseInt(tag);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void showMessage(String message) {

        // Messages from the presenter and the post flow appear as a toast.
        ToastDialogs.showToastText(this, message);
    }

    @Override
    public void showLoading() {
        // Ends any pull refresh. If no channel data has arrived yet, the status view shows the
        // error state with its retry; otherwise it shows the content.
        refreshLayout.setRefreshing(false);
        if (channelInfo == null) {
            statusView.setCurrentStatus(Status.ERROR);
        } else {
            statusView.setCurrentStatus(Status.COMPLETE);
        }
    }

    @Override
    public void hideLoading() {
        statusView.setCurrentStatus(Status.COMPLETE);
    }

    /**
     * 显示频道详情
     */
    @Override
    public void showChannelInfo(ChannelInfo channelInfo) {

        // The spinner and status view are cleared before the null check, so even a null result
        // ends the loading state.
        refreshLayout.setRefreshing(false);
        statusBarView.setBackgroundColor(Color.WHITE);
        statusView.setCurrentStatus(Status.COMPLETE);
        if (channelInfo == null) {
            return;
        }
        this.channelInfo = channelInfo;

        loadCoverImage(channelInfo);
        // Only is_followed == 1 counts as followed; any other value shows both follow buttons.
        if (this.channelInfo.is_followed == 1) {
            titleFollowButton.setVisibility(View.GONE);
            topFollowButton.setVisibility(View.GONE);
        } else {
            titleFollowButton.setVisibility(View.VISIBLE);
            topFollowButton.setVisibility(View.VISIBLE);
        }
        topChannelName.setText(channelInfo.title);
        topChannelDesc.setText(channelInfo.describe);
        titleChannelName.setText(channelInfo.title);
        if (channelInfo.user_list != null) {
            topMemberLayout.setVisibility(View.VISIBLE);
            // The member line is "等" followed by the server's user_title, shown only when
            // user_list is present.
            topMemberDesc.setText("等" + channelInfo.user_title);
            showMemberAvatars(channelInfo.user_list);
        } else {
            topMemberLayout.setVisibility(View.GONE);
        }
        if (channelInfo.topic_list != null && channelInfo.topic_list.size() > 0) {
            topicRecyclerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < channelInfo.topic_list.size(); i++) {
                // Strips markup from each topic title in place, changing the ChannelInfo's own
                // list before it is copied into topics.
                channelInfo.topic_list.get(i).title = TextLinkifier.stripMarkup(channelInfo.topic_list.get(i).title);
            }
            topics.clear();
            topics.addAll(channelInfo.topic_list);
            if (topicRecyclerView.getAdapter() != null) {
                topicRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            topicRecyclerView.setVisibility(View.GONE);
        }

        // popularity_show decides whether the third tab exists. Because setupTabs runs only once,
        // a later refresh cannot add or remove that tab.
        setupTabs(channelInfo.popularity_show);

        // The check compares with the pager's current child view count. ViewPager limits
        // setCurrentItem to the adapter's page range.
        if (initialTab <= viewPager.getChildCount()) {
            viewPager.setCurrentItem(initialTab);
        }
    }

    @Override
    public void onSubscribeResult(boolean isSubscribed) {
        // Uses channelInfo directly, so it expects a loaded channel. On follow, the current user,
        // built from UserPrefs, is put at the front of the member avatars.
        if (isSubscribed) {
            titleFollowButton.setVisibility(View.GONE);
            topFollowButton.setVisibility(View.GONE);
            channelInfo.is_followed = 1;
            UserInfo userInfo = new UserInfo();
            userInfo.avatar = UserPrefs.getUserIcon(this);
            userInfo.nickname = UserPrefs.getNickname(this);
            userInfo.user_id = UserPrefs.getUserId(this);
            if (channelInfo.user_list != null) {
                channelInfo.user_list.add(0, userInfo);
                showMemberAvatars(channelInfo.user_list);
            }
        } else {
            channelInfo.is_followed = 0;
            titleFollowButton.setVisibility(View.VISIBLE);
            topFollowButton.setVisibility(View.VISIBLE);
            // On unfollow, the first member is removed only if it is the current user, which
            // undoes the prepend above.
            if (channelInfo.user_list != null && channelInfo.user_list.size() > 0 && UserPrefs.getUserId(this).equals(channelInfo.user_list.get(0).user_id)) {
                channelInfo.user_list.remove(0);
                showMemberAvatars(channelInfo.user_list);
            }
        }
        // Broadcasts [categoryId, 1 or 0], the argument shape onEvent expects, so other screens
        // showing this channel can update.
        EventBus.getDefault().post(new EventMessage(EventId.ON_FOLLOW_CHANNEL, categoryId, isSubscribed ? 1 : 0));
    }

    @Override
    public void setSubscribing(boolean isSubscribing) {

        // Only the true case changes the view, making both follow buttons visible; false does
        // nothing here.
        if (isSubscribing) {
            titleFollowButton.setVisibility(View.VISIBLE);
            topFollowButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.channel_detail_back) {
            getContext();
            Analytics.startPageById(this, StringRes2.频道模块_频道详情页_点击返回);
            finish();
        } else if (id == ViewIds.channel_detail_share) {
            // Sharing needs loaded channel data with web share info; otherwise the tap is ignored.
            if (channelInfo == null || channelInfo.share_info_web == null) {
                return;
            }
            getContext();
            Analytics.startPageById(this, StringRes2.频道模块_频道详情页_点击分享);
            // If the first page is the hot feed and has a cover URL, that URL replaces the share
            // image inside channelInfo itself, so later shares keep it.
            if (pagerAdapter.getFragment(0) instanceof ChannelHotFragment) {
                String videoCoverUrl = ((ChannelHotFragment) pagerAdapter.getFragment(0)).getCoverImageUrl();
                if (videoCoverUrl != null) {
                    channelInfo.share_info_web.share_img_url = videoCoverUrl;
                }
            }
            getContext();
            SharePopup sharePopup = new SharePopup(ChannelDetailActivity.this);

            sharePopup.setShareInfo(channelInfo.share_info_web);
            sharePopup.setOptions(false, false);
            // The "退出频道" (leave channel) action is added only for followed channels. It uses the
            // same permission check as the follow buttons before unsubscribing.
            if (channelInfo.is_followed == 1) {
                sharePopup.addActionItem("退出频道", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePopup.dismiss();
                        getContext();
                        if (!CirclePermission.isPermitted(ChannelDetailActivity.this, EventIds.秀详情_点击发送评论)) {
                            return;
                        }
                        presenter.unsubscribe(categoryId);
                    }
                });
            }
            sharePopup.show(getContentView());
        } else if (id == ViewIds.channel_detail_top_follow || id == ViewIds.channel_detail_title_follow) {
            getContext();
            // If the permission check fails, the tap stops here without analytics or a request.
            if (!CirclePermission.isPermitted(this, EventIds.秀详情_点击发送评论)) {
                return;
            }
            getContext();
            Analytics.startPageById(this, StringRes2.频道模块_频道详情页_点击关注频道);
            presenter.subscribe(categoryId);
        } else if (id == ViewIds.channel_detail_top_channel_member_layout) {
            getContext();
            Analytics.startPageById(this, StringRes2.频道模块_频道详情页_点击频道成员入口);
            getContext();
            // Opens the member list for this category.
            ChannelMemberActivity.open(this, categoryId);
        } else if (id == ViewIds.view_channel_detail_publish_btn) {
            getContext();
            Analytics.startPageById(this, StringRes2.频道模块_频道详情页_点击发布);
            // Opens the publish choices; the result comes back through onActivityResult with code
            // 1010.
            showPublishOptions();
        }
    }

    /**
     * Builds the pages once: hot, new and, if showPopular, the popular list. Each page gets the
     * current channelInfo and the shared container id.
     */
    private void setupTabs(boolean showPopular) {

        if (tabsInitialized) {
            return;
        }
        tabsInitialized = true;
        tabLayout.setVisibility(View.VISIBLE);
        fragmentTabs.clear();
        FragmentViewPagerAdapter.PageInfo channelHotTab = new FragmentViewPagerAdapter.PageInfo(
                ChannelHotFragment.class, channelInfo, ViewIds.channel_detail_fragment_container
        );
        FragmentViewPagerAdapter.PageInfo channelNewTab = new FragmentViewPagerAdapter.PageInfo(
                ChannelNewFragment.class, channelInfo, ViewIds.channel_detail_fragment_container
        );
        fragmentTabs.add(channelHotTab);
        fragmentTabs.add(channelNewTab);
        if (showPopular) {
            FragmentViewPagerAdapter.PageInfo channelPopularTab = new FragmentViewPagerAdapter.PageInfo(
                    ChannelPopularListFragment.class, channelInfo, ViewIds.channel_detail_fragment_container);
            fragmentTabs.add(channelPopularTab);
        }
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentTabs);
        viewPager.setAdapter(pagerAdapter);

        // One tab per page is added before linking to the pager. The labels are set after
        // setupWithViewPager, in the same index order as the pages.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        if (showPopular) {
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("热门");
        tabLayout.getTabAt(1).setText("最新");
        if (showPopular) {
            tabLayout.getTabAt(2).setText("人气榜单");
        }
    }

    /**
     * Does nothing for a null channel or an empty cover URL. Otherwise the image loads as a
     * Bitmap, goes through ShareCardRenderer.applyFakeGlass, and replaces the header background.
     */
    private void loadCoverImage(ChannelInfo channelInfo) {
        if (channelInfo != null && TextUtils.isEmpty(channelInfo.cover_img_url) == false) {
            ImageRequestBuilder builder = ImageRequestBuilder.with(this);
            builder.load2(channelInfo.cover_img_url);
            builder.asBitmap2();
            builder.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource) {
                    topBgView.setBackground(null);
                    resource = ShareCardRenderer.applyFakeGlass(resource, 10, 0x4c000000);
                    topBgView.setImageDrawable(new BitmapDrawable(getResources(), resource));
                }
            });
        }
    }

    /**
     * Public so other code can turn pull to refresh back on after the offset listener turned it
     * off.
     */
    public void enableRefresh() {
        refreshLayout.setEnabled(true);
    }

    public void stopRefresh() {
        // Null-checked so a call before initData has bound the view does nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void updatePostProgress(long progress, long total) {
        progressBar.setVisibility(View.VISIBLE);
        // Casting the byte counts to int means totals above Integer.MAX_VALUE would wrap.
        progressBar.showProgress((int) progress, (int) total);
    }

    private void showPostProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showProgressBar();
    }

    /**
     * After a successful post: hide and reset the bar, switch to the new tab when the pager has
     * more than one child view, expand the header, and mark the next refresh as page-only.
     */
    private void onPostSucceeded() {
        progressBar.setVisibility(View.GONE);
        progressBar.reset();
        if (viewPager.getChildCount() > 1) {
            viewPager.setCurrentItem(1);
        }
        appBarLayout.setExpanded(true);
        needLoadChannel = false;
        refreshLayout.finishRefresh();
        // Tells the second page its enter animation has ended once that page exists.
        if (fragmentTabs.size() > 1) {
            if (fragmentTabs.get(1) != null) {
                ((BaseFragment) pagerAdapter.getFragment(1)).onEnterAnimationEnd();
            }
        }
    }

    /**
     * Runs for onNeedLogin. It shows "您输入的信息含有敏感内容，请重试" (the input contains sensitive content,
     * please retry), drops the tracked post and resets the bar.
     */
    private void onPostRejected() {
        showMessage("您输入的信息含有敏感内容，请重试");
        currentPostInfo = null;
        progressBar.reset();
    }

    /**
     * One shared instance, so onDestroy can remove exactly the listener resumePendingPosts added.
     * Each callback moves its work to the UI thread with runOnUiThread.
     */
    private PostOpusManagerV2.PostOpusListener postListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onNeedLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostRejected();
                }
            });
        }

        @Override
        public void onFailure(String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(msg);
                    // After a failure the message is shown and the bar returns to its plain
                    // progress bar state; the resend click then calls resumePendingPosts.
                    showPostProgress();
                }
            });
        }

        @Override
        public void onProgress(long nowSize, long totalSize) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePostProgress(nowSize, totalSize);
                }
            });
        }

        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostSucceeded();
                }
            });
        }
    };

    /**
     * Handled on the main thread. Only ON_FOLLOW_CHANNEL events with at least two args are used:
     * args[0] is the channel id String and args[1] an int follow flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        EventId type = event.getEventId();
        Object[] args = event.getArgs();
        if (type == EventId.ON_FOLLOW_CHANNEL) {
            if (args.length > 1) {
                String id = (String) args[0];
                int isFollow = (int) args[1];
                // only follow changes of this channel apply here
                if (!id.equals(categoryId)) {
                    return;
                }
                // Updates the follow state and buttons only. The member avatars are left alone,
                // unlike onSubscribeResult.
                if (isFollow == 1) {
                    titleFollowButton.setVisibility(View.GONE);
                    topFollowButton.setVisibility(View.GONE);
                    channelInfo.is_followed = 1;
                } else {
                    channelInfo.is_followed = 0;
                    titleFollowButton.setVisibility(View.VISIBLE);
                    topFollowButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void resumePendingPosts() {
        getContext();
        // Every non-null queued post gets postListener. currentPostInfo ends as the last non-null
        // entry, and onDestroy detaches every queued post.
        ArrayList<PostOpusManagerV2.PostOpusInfo> postOpusInfos = PostOpusManagerV2.getInstance(this).getPostOpusList();
        for (int i = 0; i < postOpusInfos.size(); i++) {
            if (postOpusInfos.get(i) != null) {
                currentPostInfo = postOpusInfos.get(i);
                // Records the post id as pending before showing its progress.
                pendingPostIds.put(String.valueOf(currentPostInfo.id), true);
                // Callers here run on the main thread, and runOnUiThread then runs the block at
                // once, so each queued post is shown in turn and the bar ends on the last one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setSendData(currentPostInfo);
                    }
                });
                postOpusInfos.get(i).addOnPostListener(postListener);
            }
        }
    }

    /**
     * Creates a new popup on every call. Its result closes the popup and launches the publish
     * screen with request code 1010, using the images-only launcher when isOnlyImages is true.
     */
    private void showPublishOptions() {

        {
            postDialog = new PublishPopup(this);
            postDialog.setResultListener(new OnResultListener() {
                @Override
                public void onResult(String[] paths, int concernType, String text, boolean isOnlyImages) {
                    postDialog.dismiss();
                    if (!isOnlyImages) {
                        getContext();
                        PublishLauncher.openPublishByType(ChannelDetailActivity.this, paths, text, concernType, "", categoryId, null, null, 1010);
                    } else {
                        getContext();
                        PublishLauncher.openPublishWithImages(ChannelDetailActivity.this, paths, text, concernType, "", categoryId, null, null, 1010);
                    }
                }
            });
            // When CircleSdk.environment is 4, an activity is started through ActivityLoader with
            // an empty parameter map instead; the popup is created but not shown.
            if (CircleSdk.environment == 4) {
                HashMap paramsMap = new HashMap<>();
                getContext();
                ActivityLoader.startActivityFrom(this, "1280021111", paramsMap, 33, 0);
            } else {
                postDialog.show(getContentView());
            }
        }

    }

    /**
     * Shows at most 8 avatars, so 12 members give 8. Only the second entry's nickname is written
     * to the name label, so with one member the label keeps its old text.
     */
    private void showMemberAvatars(List<UserInfo> userInfos) {

        int MAX = 8;
        int size = userInfos.size() > MAX ? MAX : userInfos.size();
        topMemberAvatarLayout.removeAllViews();
        int avatarSize = CommonUtils.scaleByDensity(40);
        for (int i = 0; i < size; i++) {
            if (i == 1) {
                //显示第二个人的名字
                topMemberName.setText(userInfos.get(i).nickname);
            }
            getContext();
            RoundedImageView avatar = new RoundedImageView(this);
            avatar.setCornerRadius(avatarSize);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setBorderColor(Color.WHITE);
            avatar.setBorderWidth(CommonUtils.scaleByDensity(2));
            avatar.setImageResource(DrawableIds.avatar_default);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            // A negative right margin makes each avatar overlap the next. Each one shows the
            // default drawable until Glide loads the avatar at 100x100.
            params.rightMargin = -CommonUtils.scaleByDensity(8);
            topMemberAvatarLayout.addView(avatar, params);
            getContext();
            Glide.with((Context) this).load(userInfos.get(i).avatar).override(100, 100).into(avatar);
        }
    }
}
