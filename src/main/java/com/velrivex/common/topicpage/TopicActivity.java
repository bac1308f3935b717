/*
 * Shows the detail page for one topic: handleIntent reads the tag, tag id and optional location,
 * and the presenter loads the topic detail and its opus list, which come back through the
 * TopicDetailView callbacks. Those callbacks fill the header, follow buttons and cover, and build
 * the hot and newest tabs over a pager. EventBus messages posted on the main thread by the tab
 * fragments and the upload manager drive refresh state, the empty layout, follow state and the
 * upload progress bar. One shared postListener is attached to each upload at most once, tracked by
 * post id in tagFollowMap, and hops every callback to the UI thread. initData must run before
 * loadData, because context is only assigned there.
 */
package com.velrivex.common.topicpage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.topic.TopicDetail;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.CustomAppBarLayout;
import com.velrivex.common.permission.PermissionHelper;
import com.velrivex.common.publish.OnResultListener;
import com.velrivex.common.publish.PublishPopup;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.topicpage.adapter.TopicPagerAdapter;
import com.velrivex.common.topicpage.presenter.TopicDetailPresenter;
import com.velrivex.common.topicpage.presenter.TopicDetailView;
import com.velrivex.ctrls.OpusProgressBar;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the click listener for its header views and as the view the presenter reports into.
 * topicDetail and topicId stay null until showTopicDetail receives a non-null detail, and
 * isMineEmpty is set by showOpusList and MINE_OPUS_EMPTY events.
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener, TopicDetailView {
    private RelativeLayout titleBar;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvTopic;
    private TextView tvSummary;
    private RelativeLayout headLayout;
    private OpusProgressBar progressBar;
    private TabLayout tabLayout;
    private CustomAppBarLayout appbar;
    private SinglePageViewPager viewpager;
    private PullRefreshLayout pullfresh;
    private TextView tvPublish;
    private LinearLayout emptyLayout;
    private TextView tvEmpty;
    private LinearLayout publishLayout;
    private PublishPopup publishDialog;
    /**
     * Pages of the pager in tab order: hotFragment first when there are opus, newFragment always
     * last.
     */
    private ArrayList<BaseFragment> fragments;
    private TopicNewFragment newFragment;
    private TopicHotFragment hotFragment;
    private Context context;
    private ImageView ivArrow;
    private ImageView shareButton, topBg;
    private ImageView ivPublish;
    private TextView topFollowText;
    private TopicDetailPresenter presenter;
    /**
     * True when the topic has no opus for the hot tab; it also decides whether refresh-finish
     * events reload the header cover.
     */
    private boolean isMineEmpty;
    private TextView followText;
    private TopicDetail topicDetail;
    private StatusView statusView;
    private String tag;
    /**
     * Defaults to "1" in handleIntent when the extra is missing, empty or the literal text "null".
     */
    private String tagId;
    private String topicId;
    private View statusBar;
    private ArticleDetailInfo.LocationInfoBean locationInfo;
    private TextView locationView;

    /**
     * Tints only run when a primary color is set (non-zero); when CircleSdk.environment is 4 the
     * topic name keeps its layout color.
     */
    private void applyTheme() {
        if (CommonUtils.getPrimaryColor() != 0) {
            CommonUtils.applyDefaultTint(context, ivArrow);
            tvEmpty.setTextColor(CommonUtils.getPrimaryColor());
            if (CircleSdk.environment != 4) {
                tvTopic.setTextColor(CommonUtils.getPrimaryColor());
            }
            // Unselected tab text is a fixed opaque grey, and the selected text takes the primary
            // color.
            tabLayout.setTabTextColors(0xFF808080, CommonUtils.getPrimaryColor());
            tabLayout.setSelectedTabIndicatorColor(CommonUtils.getPrimaryColor());
        }
        if (CommonUtils.hasHighlightColor()) {
            if (CircleSdk.environment != 4) {
                pullfresh.setLoadColor(Color.WHITE);
            }
        }
        pullfresh.setLoadColor(Color.WHITE);
        CommonUtils.setImageTint(getContext(), ivBack, Color.WHITE);
        CommonUtils.setImageTint(getContext(), shareButton, Color.WHITE);
    }

    /**
     * Only RESULT_OK results are handled. Request code 101 is the one showPublishDialog passes to
     * PublishLauncher, so coming back from the publish page attaches the progress bar to queued
     * uploads. Other codes go to publishDialog, which only exists once showPublishDialog has run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                showPendingPosts();
            } else if (publishDialog != null) {
                publishDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back analytics event is sent after super.onBackPressed has started finishing the
        // activity.
        Analytics.startPageById(context, StringRes2.话题模块_话题详情页_点击返回);
    }

    /**
     * Attaches the progress bar to every upload already queued and postListener to each one it is
     * not yet attached to, and marks each post id in tagFollowMap so neither this nor a later
     * POST_OPUS event for the same post adds the listener a second time. postInfo ends up holding
     * the last non-null entry.
     */
    private void showPendingPosts() {
        ArrayList<PostOpusManagerV2.PostOpusInfo> postOpusList = PostOpusManagerV2.getInstance(getContext()).getPostOpusList();
        for (int i = 0; i < postOpusList.size(); i++) {
            if (null != postOpusList.get(i)) {
                postInfo = postOpusList.get(i);
                // Map.put returns the previous value, and Boolean.TRUE.equals treats an absent key
                // (null) as false. For id 7, the first pass gets null and attaches the listener,
                // and a later pass gets true and skips it.
                boolean attached = Boolean.TRUE.equals(tagFollowMap.put(String.valueOf(postInfo.id), true));
                // onActivityResult calls this on the main thread, so runOnUiThread runs the
                // Runnable at once and it reads the postInfo just assigned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setSendData(postInfo);
                    }
                });
                if (!attached) {
                    postOpusList.get(i).addOnPostListener(postListener);
                }
            }
        }
    }

    /**
     * The list must exist before showOpusList clears and refills it.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
    }

    /**
     * Both requests use tag and tagId from handleIntent. Their results arrive separately in
     * showTopicDetail and showOpusList, in either order.
     */
    private void loadData() {
        presenter = new TopicDetailPresenter(context);
        presenter.setLoadingView(this);
        presenter.loadTopicDetail(tag, tagId);
        presenter.loadTopicOpus(tag, tagId);
    }

    /**
     * The header background is taken from the first opus in the list: an article's cover_img_url
     * or a thread's cover_img. Any other type leaves coverUrl null. Nothing happens for a null or
     * empty list.
     */
    private void loadTopicCover(List<OpusListInfo> result) {
        if (result != null && result.size() > 0) {
            BaseInfo opusData = result.get(0).opusData;
            String coverUrl = null;
            if (opusData instanceof ArticleDetailInfo) {
                coverUrl = ((ArticleDetailInfo) opusData).cover_img_url;
            } else if (opusData instanceof ThreadDetailInfo) {
                coverUrl = ((ThreadDetailInfo) opusData).cover_img;
            }
            // With a null coverUrl the request is still issued with no source.
            ImageRequestBuilder imageRequest = ImageRequestBuilder.with(context);
            imageRequest.load2(coverUrl);
            imageRequest.asBitmap2();
            imageRequest.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap) {
                    // The background is removed so only the processed cover shows in topBg.
                    topBg.setBackground(null);
                    Bitmap bmp = ShareCardRenderer.applyFakeGlass(bitmap, 10, 0x4C000000);
                    topBg.setImageDrawable(new BitmapDrawable(getResources(), bmp));
                }
            });
        }
    }

    /**
     * Builds the adapter over the current fragments list, so showOpusList must fill that list
     * first.
     */
    private void setupTabs() {
        TopicPagerAdapter adapter = new TopicPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewpager);
        // Tab 0 always exists. Tab 1 is null-checked because with an empty opus list the pager has
        // only newFragment, and the tab bar is hidden.
        tabLayout.getTabAt(0).setText(StringRes2.topic_all);
        TabLayout.Tab newestTab = tabLayout.getTabAt(1);
        if (newestTab != null) {
            newestTab.setText(StringRes2.tv_newest);
        }
    }

    /**
     * The map keys match the extras handleIntent reads, and the title is passed under "tag".
     */
    public static void openTopic(Context context, String title, String tagId, ArticleDetailInfo.LocationInfoBean locationInfo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tag", title);
        map.put("tag_id", tagId);
        map.put("location_info", locationInfo);
        ActivityLoader.startActivity(context, "1280213", map);
    }

    /**
     * Runs on the main thread. Each event id is checked by its own if, and the meaning of args
     * differs per event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        final EventId eventId = message.getEventId();
        Object[] args = message.getArgs();

        if (eventId == EventId.POST_OPUS) {
            try {
                // A wrong args shape throws inside the try and is only printed, leaving the
                // progress bar untouched.
                postInfo = (PostOpusManagerV2.PostOpusInfo) args[0];
                // Already on the main thread, so this runs immediately with the postInfo just
                // cast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setSendData(postInfo);
                    }
                });
                // The listener is added only if it has not already been attached to this post id.
                if (!tagFollowMap.containsKey(String.valueOf(postInfo.id)) || !tagFollowMap.get(String.valueOf(postInfo.id))) {
                    postInfo.addOnPostListener(postListener);
                    tagFollowMap.put(String.valueOf(postInfo.id), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // args[0] is a Boolean. When it is true the pager jumps to page 1 and the tabs are hidden,
        // and false shows them again.
        if (eventId == EventId.MINE_OPUS_EMPTY) {
            pullfresh.setRefreshing(false);
            isMineEmpty = (Boolean) args[0];
            if (isMineEmpty) {
                viewpager.setCurrentItem(1);
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
        if (eventId == EventId.REFRESH_TOPIC_OPUS_FINISH || eventId == EventId.REFRESH_NEW_OPUS_FINISH) {
            pullfresh.setRefreshing(false);
            if (isMineEmpty) {
                // args[0] is the refreshed opus list. The cover is only rebuilt from it when the
                // page has no hot list.
                loadTopicCover((ArrayList<OpusListInfo>) args[0]);
            }
            emptyLayout.setVisibility(View.GONE);
        }
        if (eventId == EventId.TOPIC_NEW_OPUS_EMPTY) {
            pullfresh.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // args[0] is a topic id and args[1] an int, 1 for followed. This is the shape
        // onFavoriteChanged posts, so this page also receives its own follow changes.
        if (eventId == EventId.ON_FOLLOW_TOPIC && args.length > 1) {

            String topicId = (String) args[0];
            int followed = (int) args[1];

            // this.topicId is null until showTopicDetail runs, so earlier events never match.
            // topicDetail is assigned in the same step, so it is non-null whenever this branch is
            // entered.
            if (topicId.equals(this.topicId)) {
                if (followed == 1) {

                    followText.setVisibility(View.GONE);
                    topFollowText.setVisibility(View.INVISIBLE);
                    topicDetail.detail.is_followed = 1;
                } else {
                    topicDetail.detail.is_followed = 0;
                    followText.setVisibility(View.VISIBLE);
                    topFollowText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        tag = intent.getStringExtra("tag");
        // Markup is stripped before the tag is shown or used in requests and the publish topic
        // string.
        tag = decodeTag(tag);
        tagId = intent.getStringExtra("tag_id");
        if (intent.hasExtra("location_info")) {
            locationInfo = (ArticleDetailInfo.LocationInfoBean) intent.getSerializableExtra("location_info");
        }
        // Titles are set before tagId defaulting, so they show the tag even when no id was passed.
        tvTitle.setText(tag);
        tvTopic.setText(tag);
        if (TextUtils.isEmpty(tagId) || "null".equals(tagId)) {
            tagId = "1";
        }
        // 2 :定位
        if ("2".equals(tagId)) {
            // setCompoundDrawables draws nothing without bounds, so each drawable is given its
            // intrinsic size first.
            Drawable drawable = getResources().getDrawable(DrawableIds.topic_detail_title_name_location_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvTitle.setCompoundDrawables(drawable, null, null, null);
            Drawable topicLocationDrawable = getResources().getDrawable(DrawableIds.topic_logo_location_icon);
            topicLocationDrawable.setBounds(0, 0, topicLocationDrawable.getIntrinsicWidth(), topicLocationDrawable.getIntrinsicHeight());
            tvTopic.setCompoundDrawables(topicLocationDrawable, null, null, null);
            if (locationInfo != null) {
                // With a location, the summary becomes a single line capped at a screen-scaled
                // width, ending in a divider drawable, and shows the location description next to
                // the map view.
                tvSummary.setMaxWidth(CommonUtils.scaleByScreenWidth(314));
                tvSummary.setMaxLines(1);
                Drawable topicLineDrawable = getResources().getDrawable(DrawableIds.bg_topic_line);
                topicLineDrawable.setBounds(0, 0, topicLineDrawable.getIntrinsicWidth(), topicLineDrawable.getIntrinsicHeight());
                tvSummary.setCompoundDrawables(null, null, topicLineDrawable, null);
                locationView.setVisibility(View.VISIBLE);
                tvSummary.setText(locationInfo.loca_description);
            }
        }
    }

    @Override
    public void showTopicDetail(TopicDetail detail) {
        // The status becomes COMPLETE even when detail or detail.detail is null; the header is
        // then left unchanged.
        statusView.setCurrentStatus(Status.COMPLETE);
        if (detail != null && detail.detail != null) {
            titleBar.setBackground(null);
            pullfresh.setBackground(null);
            appbar.setBackground(null);
            topicDetail = detail;

            tvTopic.setText(tag);
            tvTitle.setText(tag);
            topicId = detail.detail.topic_id;

            // An empty summary keeps whatever text the view already had, such as the location
            // description.
            if (!TextUtils.isEmpty(detail.detail.summary)) {
                tvSummary.setText(detail.detail.summary);
            }
            // Followed hides the title follow button and makes the top one invisible while keeping
            // its space; otherwise both are shown.
            if (detail.detail != null && detail.detail.is_followed == 1) {
                topFollowText.setVisibility(View.INVISIBLE);
                followText.setVisibility(View.GONE);
            } else {
                topFollowText.setVisibility(View.VISIBLE);
                followText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * success is treated as the new followed state: true means followed and false means not
     * followed. The change is then broadcast as ON_FOLLOW_TOPIC with 1 or 0, which other listeners
     * and this page's Event handler receive.
     */
    @Override
    public void onFavoriteChanged(boolean success) {
        if (success) {
            followText.setVisibility(View.GONE);
            topFollowText.setVisibility(View.INVISIBLE);
            topicDetail.detail.is_followed = 1;
        } else {
            topicDetail.detail.is_followed = 0;
            followText.setVisibility(View.VISIBLE);
            topFollowText.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post(new EventMessage(EventId.ON_FOLLOW_TOPIC, topicId, success ? 1 : 0));
    }

    /**
     * Only true changes the buttons, showing both; false leaves their visibility as it is.
     */
    @Override
    public void setFollowed(boolean followed) {
        if (followed) {
            followText.setVisibility(View.VISIBLE);
            topFollowText.setVisibility(View.VISIBLE);
        }
    }

    public String decodeTag(String tag) {
        return TextLinkifier.stripMarkup(tag);
    }

    @Override
    public void showOpusList(List<OpusListInfo> result) {
        // The cover is requested from the first opus before the pages are rebuilt; null or empty
        // lists skip it.
        loadTopicCover(result);
        fragments.clear();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("tag_id", tagId);
        newFragment = new TopicNewFragment();
        newFragment.setArguments(bundle);
        // For example, 3 opus give fragments [hot, new] with tabs visible, while null or 0 opus
        // give [new], set isMineEmpty and hide the tabs.
        if (result != null && result.size() > 0) {
            viewpager.setBackground(null);
            tabLayout.setVisibility(View.VISIBLE);
            hotFragment = new TopicHotFragment();
            // The same Bundle is reused, so TOPIC_LIST is added after tag and tag_id and the hot
            // page gets all three keys.
            bundle.putSerializable("TOPIC_LIST", (Serializable) result);
            hotFragment.setArguments(bundle);
            fragments.add(hotFragment);
        } else {
            isMineEmpty = true;
            tabLayout.setVisibility(View.GONE);
        }
        fragments.add(newFragment);

        setupTabs();
        statusView.setCurrentStatus(Status.COMPLETE);
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(context, message);
    }


    @Override
    public Object getLayout() {
        return LayoutRes.activity_topic;
    }

    /**
     * Stops the pull spinner. Without any loaded detail the ERROR view is shown, whose retry
     * listener in initViews reissues both loads; otherwise content stays visible.
     */
    @Override
    public void showLoading() {
        pullfresh.setRefreshing(false);
        if (topicDetail == null) {
            statusView.setCurrentStatus(Status.ERROR);
        } else {
            statusView.setCurrentStatus(Status.COMPLETE);
        }
    }

    @Override
    public void initViews() {
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh only works while the app bar is fully expanded (offset 0), and
                // reaching that point also scrolls both lists to the top.
                pullfresh.setEnabled(verticalOffset == 0);
                if (verticalOffset == 0) {
                    if (hotFragment != null) {
                        hotFragment.scrollToTop();
                    }
                    if (newFragment != null) {
                        newFragment.scrollToTop();
                    }
                }
                int headHeight = headLayout.getHeight();
                // The title fades in by collapse distance. With headHeight 600 and a 300 px
                // threshold, top -200 gives alpha 0, -450 gives 0.75 and -700 gives 1.
                if (-appBarLayout.getTop() < CommonUtils.scaleByDensity(100)) {
                    tvTitle.setAlpha(0.0f);
                    followText.setAlpha(0.0f);
                } else if (-appBarLayout.getTop() < headHeight) {
                    tvTitle.setAlpha(-appBarLayout.getTop() * 1.0f / headHeight);
                    followText.setAlpha(-appBarLayout.getTop() * 1.0f / headHeight);
                } else {
                    tvTitle.setAlpha(1.0f);
                    followText.setAlpha(1.0f);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 1 send the hot and newest analytics events; other positions send
                // nothing.
                switch (tab.getPosition()) {
                    case 0:
                        Analytics.startPageById(context, StringRes2.话题模块_话题详情页_点击热门);
                        break;
                    case 1:
                        Analytics.startPageById(context, StringRes2.话题模块_话题详情页_点击最新);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        pullfresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads the detail but not the opus list; instead the visible
                // page refreshes itself through onInvisibleCallback.
                presenter.loadTopicDetail(tag, tagId);
                // The hot page is refreshed only when the pager has more than one child and shows
                // page 0; every other case refreshes newFragment.
                if (viewpager.getChildCount() > 1) {
                    if (viewpager.getCurrentItem() == 0) {
                        if (hotFragment != null) {
                            hotFragment.onInvisibleCallback();
                        }
                        return;
                    }
                }
                if (newFragment != null) {
                    newFragment.onInvisibleCallback();
                }
            }

            @Override
            public void onPull(float damp) {
                // The header image grows with the pull: its height is the screen-scaled base of
                // 398 plus damp, truncated to int.
                int height = CommonUtils.scaleByScreenWidth(398);
                ViewGroup.LayoutParams layoutParams = topBg.getLayoutParams();
                layoutParams.height = (int) (height + damp);
                topBg.setLayoutParams(layoutParams);
            }

        });
        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                presenter.loadTopicDetail(tag, tagId);
                presenter.loadTopicOpus(tag, tagId);
            }
        });
        ivBack.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        followText.setOnClickListener(this);
        topFollowText.setOnClickListener(this);
        tvSummary.setOnClickListener(this);
        locationView.setOnClickListener(this);
    }

    @Override
    public void hideLoading() {
        statusView.setCurrentStatus(Status.COMPLETE);
    }

    private void showPublishDialog() {
        // A new popup is built on every call and replaces the one onActivityResult forwards
        // results to.
        publishDialog = new PublishPopup(context);
        publishDialog.setResultListener(new OnResultListener() {
            @Override
            public void onResult(String[] mediaFilePaths, int type, String title, boolean supportCrop) {
                publishDialog.dismiss();
                // The topic is passed as "[id]name", for example tagId "12" and tag "cats" give
                // "[12]cats". Request code 101 brings the result back to onActivityResult.
                String topic = "[" + tagId + "]" + tag;
                // supportCrop picks which launcher opens the publish page; both get the same
                // arguments, including locationInfo.
                if (!supportCrop) {
                    PublishLauncher.openPublishByType(context, mediaFilePaths,
                            title, type, topic, null, null, locationInfo, 101);
                } else {
                    PublishLauncher.openPublishWithImages(context, mediaFilePaths,
                            title, type, topic, null, null, locationInfo, 101);
                }
            }
        });
        // environment 4 opens its own publish page instead of the popup
        if (CircleSdk.environment == 4) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            ActivityLoader.startActivityFrom(context, "1280021111", map, 33, 0);
        } else {
            publishDialog.show(getContentView());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ivBack) {
            onBackPressed();
        } else if (view == publishLayout) {
            Analytics.startPageById(context, StringRes2.话题模块_话题详情页_点击立即参与);
            showPublishDialog();
        } else if (view == shareButton) {
            // Sharing needs a loaded detail, because the share info and follow state come from it.
            if (topicDetail == null || topicDetail.detail == null) {
                return;
            }
            Analytics.startPageById(context, StringRes2.话题模块_话题详情页_点击分享);
            SharePopup sharePopup = new SharePopup(getContext());
            sharePopup.setShareInfo(topicDetail.detail.share_info_web);
            sharePopup.setOptions(false, false);
            // The unfollow action is only offered while the topic is followed, and it runs after
            // the popup is dismissed and the permission check passes.
            if (topicDetail.detail.is_followed == 1) {
                sharePopup.addActionItem("取消关注", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePopup.dismiss();
                        if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                            return;
                        }
                        presenter.unfollowTopic(topicId);

                    }
                });
            }
            sharePopup.show(getContentView());

        } else if (view == topFollowText || view == followText) {
            // Following is skipped entirely when CirclePermission refuses.
            if (!CirclePermission.isPermitted(context, EventIds.秀详情_点击发送评论)) {
                return;
            }
            Analytics.startPageById(context, StringRes2.话题模块_话题详情页_点击关注);
            presenter.followTopic(topicId);
        } else if (view == tvSummary || view == locationView) {
            // Taps on the summary or map view only act for a location topic. Both location
            // permissions are requested and the map opens only when they are granted.
            if (locationInfo != null) {
                String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                PermissionHelper.requestPermissions(getContext(), permissions, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                        CommonUtils.openMap(context, locationInfo.latitude, locationInfo.longitude, locationInfo.loca_summary, locationInfo.loca_description);
                    }

                    @Override
                    public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                        Toast.makeText(getContext(), "获取位置权限失败，请在设置中手动打开位置权限后重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragments must exist and the presenter must be created before any result can reach
        // showOpusList, and the page joins EventBus last.
        initFragments();
        loadData();
        EventBus.getDefault().register(TopicActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached so late callbacks do not reach the views. The listener is
        // removed from every queued upload and from the one held in postInfo, and context is
        // cleared last because the steps before it still use it.
        super.onDestroy();
        presenter.dispose();
        // Glide's memory cache is cleared while context is still set.
        Glide.get(context).clearMemory();
        EventBus.getDefault().unregister(this);
        if (postListener != null) {
            for (PostOpusManagerV2.PostOpusInfo info : PostOpusManagerV2.getInstance(context).getPostOpusList()) {
                if (info != null) {
                    info.removeOnPostListener(postListener);
                }
            }
        }
        if (postInfo != null && postListener != null) {
            postInfo.removeOnPostListener(postListener);
            postInfo = null;
        }
        this.context = null;
    }

    /**
     * The upload most recently shown on the progress bar. Upload callbacks clear it on a
     * sensitive-content result, and onDestroy clears it.
     */
    private PostOpusManagerV2.PostOpusInfo postInfo;
    /**
     * Keys are post ids as strings. A true value means postListener is already attached to that
     * upload; entries are never removed while the page lives.
     */
    private Map<String, Boolean> tagFollowMap = new HashMap<>();
    /**
     * Upload callbacks may come from any thread, so each one moves its work onto the UI thread
     * before touching views.
     */
    private PostOpusManagerV2.PostOpusListener postListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onNeedLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSensitiveContent();
                }
            });
        }

        @Override
        public void onFailure(String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(message);
                    showPostProgress();
                }
            });
        }

        @Override
        public void onProgress(final long sent, final long total) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateProgress(sent, total);
                }
            });
        }

        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostSuccess();
                }
            });
        }
    };

    /**
     * Reached from onNeedLogin. It drops postInfo, so onDestroy later skips removing the listener
     * from it, and resets the bar.
     */
    private void onSensitiveContent() {
        showMessage("您输入的信息含有敏感内容，请重试");
        postInfo = null;
        progressBar.reset();
    }

    /**
     * After a failure the bar stays visible rather than hidden, so the upload state remains on
     * screen.
     */
    private void showPostProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showProgressBar();
    }

    /**
     * When the pager has two pages it switches to the newest page, then expands the header and
     * starts a refresh so the new opus appears at the top of that list.
     */
    private void onPostSuccess() {
        progressBar.setVisibility(View.GONE);
        progressBar.reset();
        if (viewpager.getChildCount() > 1) {
            viewpager.setCurrentItem(1);
        }
        appbar.setExpanded(true);
        pullfresh.startRefresh();
        if (newFragment != null) {
            newFragment.scrollToTop();
        }
    }

    /**
     * Byte counts are narrowed to int. Values up to Integer.MAX_VALUE pass unchanged, and larger
     * ones keep only their low 32 bits.
     */
    private void updateProgress(long sent, long total) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showProgress((int) sent, (int) total);
    }

    @Override
    public void initData() {
        // context is set first because loadData, applyTheme and the callbacks all read it.
        this.context = this;
        StatusBarUtils.setStatusBarPadding(this, false);
        // 设置透明色状态栏
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        topBg = findViewById(ViewIds.topBg);
        ViewGroup.LayoutParams layoutParams = topBg.getLayoutParams();
        int height = StatusBarUtils.getStatusBarHeight(context);
        statusBar = findViewById(ViewIds.statusBar);
        layoutParams = statusBar.getLayoutParams();
        // The status bar placeholder takes the real status bar height, so the header starts below
        // the transparent status bar.
        layoutParams.height = height;
        statusBar.setLayoutParams(layoutParams);
        titleBar =
                (RelativeLayout) findViewById(ViewIds.titleBar);
        ivBack = (ImageView) findViewById(ViewIds.ivBack);
        tvTitle = (TextView) findViewById(ViewIds.tvTitle);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTopic = (TextView) findViewById(ViewIds.tvTopic);
        tvSummary = (TextView) findViewById(ViewIds.tvSummary);
        // TextView applies its filters in setText as well, so any summary is cut to 140
        // characters.
        tvSummary.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        headLayout = (RelativeLayout) findViewById(ViewIds.headLayout);
        progressBar = (OpusProgressBar) findViewById(ViewIds.progressBar);
        tabLayout = (TabLayout) findViewById(ViewIds.tabLayout);
        tabLayout.setHasRoundCorner(true);
        tabLayout.setHasSwitchAnim(false);
        tabLayout.setSelectedIndicatorWidth(CommonUtils.scaleByDensity(60));
        appbar = (CustomAppBarLayout) findViewById(ViewIds.appbar);
        viewpager =
                (SinglePageViewPager) findViewById(ViewIds.viewpager);
        pullfresh = (PullRefreshLayout) findViewById(ViewIds.pullfresh);
        tvPublish = (TextView) findViewById(ViewIds.tvPublish);
        ivPublish = (ImageView) findViewById(ViewIds.ivPublish);
        ivArrow = (ImageView) findViewById(ViewIds.ivArrow);
        tvEmpty = (TextView) findViewById(ViewIds.tvEmpty);
        publishLayout = (LinearLayout) findViewById(ViewIds.publishLayout);
        emptyLayout = (LinearLayout) findViewById(ViewIds.emptyLayout);
        followText = (TextView) findViewById(ViewIds.topic_detail_title_follow);
        shareButton = (ImageView) findViewById(ViewIds.topic_detail_share);
        topFollowText = (TextView) findViewById(ViewIds.topic_detail_top_follow);
        locationView = (TextView) findViewById(ViewIds.topic_head_map);
        statusView = (StatusView) findViewById(ViewIds.status_view);
        statusView.setVisibility(View.VISIBLE);
        // The pager is the view StatusView hides or shows. The page starts in LOADING until a
        // presenter callback changes the status.
        statusView.setDataView(viewpager);
        StatusParams errorParams = statusView.getErrorParams();
        errorParams.setCentered(true);
        statusView.setErrorView(errorParams);
        StatusParams loadingParams = statusView.getLoadingParams();
        loadingParams.setCentered(true);
        statusView.setLoadingView(loadingParams);
        statusView.setCurrentStatus(Status.LOADING);
        // The theme runs last because it tints views found above.
        applyTheme();
    }
}
