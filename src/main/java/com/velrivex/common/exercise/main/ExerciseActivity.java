/*
 * Runs the detail screen for one topic (an event or activity), with a header, a hot list and a
 * newest list of posts, and a flow for joining. getLayout builds the ExerciseView root and
 * initData creates the presenter, the EventBus subscription and the list video helper.
 * handleIntent then reads the topic id, puts two list fragments into the ViewPager and asks the
 * presenter for page 1, which comes back through onDetailLoaded to fill the header. Joining goes
 * through joinActivity, which hands off to another installed app or the market, opens a publish
 * popup, or dispatches a URL action. The publish result returns through onActivityResult and
 * progress comes through a PostOpusManagerV2 listener. The header video plays or pauses as the app
 * bar scrolls, the detail web overlay opens or closes and the activity pauses or resumes.
 */
package com.velrivex.common.exercise.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.util.SPUtils;
import com.bumptech.glide.Glide;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.exercise.ExerciseDetail;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.exercise.main.adapter.ExerciseViewPagerAdapter;
import com.velrivex.common.exercise.main.article.ExerciseDetailPresenter;
import com.velrivex.common.exercise.main.article.ExerciseDetailView;
import com.velrivex.common.exercise.web.ExerciseWebView;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.publish.OnPopupDismissListener;
import com.velrivex.common.publish.OnResultListener;
import com.velrivex.common.publish.PublishPopup;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.share.SharePopup;
import com.velrivex.ctrls.GuidePopup;
import com.velrivex.ctrls.banner.BannerView;
import com.velrivex.ctrls.banner.holder.Holder;
import com.velrivex.ctrls.banner.holder.HolderCreator;
import com.velrivex.ctrls.banner.listener.BannerPageCallback;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.AnimationHelper;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.PublishLauncher;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CircleSdk;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动详情页面
 */
public class ExerciseActivity extends BaseActivity implements ExerciseDetailView {
    private ExerciseDetailPresenter presenter;
    private ExerciseView view;
    private ExerciseDetail.DetailBean detailBean;
    private ExerciseDetail detail;
    private ExerciseWebView webView;
    private ExerciseViewPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private ExerciseHotFragment hotFragment;
    private ExerciseNewFragment newFragment;
    private Context context;
    //当前的tab位置(1为hot，2为newTab)
    private int currentTab = 1;
    /**
     * Kept as a field so onActivityResult can forward results it did not handle to the popup that
     * may have started them.
     */
    private PublishPopup shareDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, and post
     * callbacks are re-posted through it so their view updates run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The last pending post that refreshPendingPosts attached to, kept so onDestroy can detach the
     * listener; cleared when a post is rejected as sensitive.
     */
    private PostOpusManagerV2.PostOpusInfo postOpusInfo;
    /**
     * The last app bar vertical offset at which banner visibility was checked; 0 means the bar is
     * fully expanded, and both visibility checks treat that as visible.
     */
    private int scrollOffset = 0;
    private String topicId;
    /**
     * Read from the intent and consumed by the first successful detail load, so later refreshes do
     * not reopen the overlay.
     */
    private boolean openDetail;
    private CommunityListVideoHelper videoHelper;
    /**
     * Lets the hot list sort type be chosen only on the first successful load, so a
     * pull-to-refresh does not reset it.
     */
    private boolean firstLoad = true;

    /**
     * Pauses both players. The null checks let it run from onPause or the scroll listener even
     * when the banner was never built.
     */
    private void _pauseVideo() {
        if (videoHelper != null) {
            videoHelper.pause();
        }
        if (view != null && view.videoBanner != null) {
            view.videoBanner.pausePlay();
        }
    }

    /**
     * Resumes when more than 20% of the banner height is on screen, or when scrollOffset is 0.
     * Because && binds tighter than ||, a zero offset resumes on its own. Example: a 500 px banner
     * gives a 100 px threshold, so a visible rect of 150 px resumes and 80 px does not, unless the
     * bar is fully expanded. Nothing resumes while the detail web overlay is showing.
     */
    private void _resumeVideo() {
        Rect rect = new Rect();
        boolean localVisibleRect = view.videoBanner.getLocalVisibleRect(rect);
        float height = view.videoBanner.getHeight() * 0.2f;

        if (localVisibleRect && rect.height() > height && rect.height() <= view.videoBanner.getHeight() || scrollOffset == 0) {
            if (!isWebViewShowing()) {
                if (videoHelper != null) {
                    videoHelper.resume();
                }
                // A banner video in full screen is left alone, so full-screen playback is not
                // restarted from here.
                if (view != null && view.videoBanner != null && !view.videoBanner.getVideoFullScreen()) {
                    view.videoBanner.resumePlay();
                }
            }

        }
    }

    /**
     * Invoked from the listener's onNeedLogin callback. It drops the tracked post and resets the
     * progress bar so the bar stops showing that upload.
     */
    private void handleSensitiveContent() {
        showMessage("您输入的信息含有敏感内容，请重试");
        postOpusInfo = null;
        view.progressBar.reset();
    }

    /**
     * Chooses between two header layouts from the business flag. With flag 1 it shows a video
     * banner with optional shoot and clip buttons. With any other value it shows a cover image
     * with like and article counts. It does nothing until detail data has loaded.
     */
    private void _setBannerOrCover() {
        if (detailBean == null) {
            return;
        }
        if (detailBean.getIs_business() == 1) {
            view.videoFrameLayout.setVisibility(View.VISIBLE);
            view.actionLayout.setVisibility(View.VISIBLE);
            view.imageFrameLayout.setVisibility(View.GONE);
            view.publishLayout.setVisibility(View.GONE);

            // Each button is shown and labelled only when its flag is 1.
            if (detailBean.getBusiness_info().getShoot_botton() == 1) {
                view.shootText.setVisibility(View.VISIBLE);
                view.shootText.setText(detailBean.getBusiness_info().getShoot_text());
            } else {
                view.shootText.setVisibility(View.GONE);
            }
            if (detailBean.getBusiness_info().getClip_botton() == 1) {
                view.clipText.setVisibility(View.VISIBLE);
                view.clipText.setText(detailBean.getBusiness_info().getClip_text());
            } else {
                view.clipText.setVisibility(View.GONE);
            }

            BannerView banner = view.videoBanner;
            // Every banner page inflates the video item layout and gets a BannerVideoHolder, which
            // receives the activity's hash code and the banner itself.
            HolderCreator holderCreator = new HolderCreator() {
                @Override
                public int getLayoutId() {
                    return LayoutRes.item_video_banner;
                }

                @Override
                public Holder createHolder(View itemView) {
                    return new BannerVideoHolder(itemView, ExerciseActivity.this.hashCode(), view.videoBanner);
                }
            };
            banner.setPages(holderCreator, detailBean.getBusiness_info().getVideo_list());
            banner.setPageIndicator(new int[]{DrawableIds.bg_page_indicator, DrawableIds.bg_page_indicator_focused});
            banner.setPageIndicatorAlign(BannerView.PageIndicatorAlign.CENTER_HORIZONTAL);
            // While pages scroll, a page whose view at modulePos is a player view is started
            // directly. Otherwise the list helper's player is released before the banner plays
            // modulePos, so two videos do not run at once.
            banner.setOnPageChangeListener(new BannerPageCallback() {
                @Override
                public void onPageScrolled(RecyclerView recyclerView, int position, int modulePos) {
                    View view = recyclerView.getLayoutManager().findViewByPosition(modulePos);
                    if (view instanceof CommunityVideoPlayerView) {
                        ((CommunityVideoPlayerView) view).start(true);
                    } else {
                        if (videoHelper != null) {
                            videoHelper.release();
                        }
                        if (ExerciseActivity.this.view != null && ExerciseActivity.this.view.videoBanner != null) {
                            ExerciseActivity.this.view.videoBanner.playAt(modulePos);
                        }
                    }
                }

                @Override
                public void onPageSelected(RecyclerView recyclerView, int position, int modulePos) {

                }

                @Override
                public void onStateChanged(RecyclerView recyclerView, int state) {

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
            });
            // The banner auto-advances every 10 seconds (10 * 1000 ms).
            banner.startTurning(10 * 1000L);

        } else {
            view.videoFrameLayout.setVisibility(View.GONE);
            view.actionLayout.setVisibility(View.GONE);
            view.imageFrameLayout.setVisibility(View.VISIBLE);
            view.publishLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(detailBean.getCover_img_url())) {
                Glide.with(context).load(detailBean.getCover_img_url()).into(view.coverImage);
            }
            // The like count is a string, so it is written only when it is non-empty.
            if (!TextUtils.isEmpty(detailBean.getLike_num())) {
                view.likeNum.setText(String.valueOf(detailBean.getLike_num()));
            }
            view.opusNum.setText(String.valueOf(detailBean.getArticle_num()));
        }
    }

    /**
     * Opens the topic without showing the detail overlay.
     */
    public static void openTopic(Context fromContext, String topicID) {
        openTopicDetail(fromContext, topicID, false);
    }

    /**
     * The two keys written here are the extras handleIntent reads back. The route id picks the
     * target screen in ActivityLoader.
     */
    public static void openTopicDetail(Context fromContext, String topicID, boolean openDetail) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic_id", topicID);
        params.put("open_detail", openDetail);
        ActivityLoader.startActivity(fromContext, "1280336", params);
    }

    /**
     * 跳转应用市场
     */
    private void openMarketDetail(String packageName) {
        // Sends a market details URI for the package. If no app on the device can handle it, the
        // ActivityNotFoundException is caught and a toast says no app market is installed.
        Uri uri = null;
        try {
            uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(StringRes2.have_not_installed_app_market), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The overlay counts as showing while the web view is a direct child of the root view, so a
     * web view that was created but not attached does not count.
     */
    public boolean isWebViewShowing() {
        if (view != null && webView != null && view.indexOfChild(webView) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Called after a post is published or a new intent arrives. It first closes the detail overlay
     * if it is open and resumes video when the animation ends. Then it attaches the progress
     * listener to every non-null pending post, so after the loop postOpusInfo holds the last
     * non-null entry and the bar shows its data.
     */
    public void refreshPendingPosts() {
        if (isWebViewShowing()) {
            AnimationHelper.hideWithAnimation(context, view, webView, -1, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    _resumeVideo();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        ArrayList<PostOpusManagerV2.PostOpusInfo> opusList = PostOpusManagerV2.getInstance(ExerciseActivity.this).getPostOpusList();
        for (int i = 0; i < opusList.size(); i++) {
            if (opusList.get(i) != null) {
                postOpusInfo = opusList.get(i);
                view.progressBar.setVisibility(View.VISIBLE);
                view.progressBar.setSendData(postOpusInfo);
                opusList.get(i).addOnPostListener(postOpusListener);
            }
        }
    }

    /**
     * Every callback is re-posted through handler, so the progress bar and lists change on the
     * handler's thread whatever thread the post manager reports from.
     */
    private PostOpusManagerV2.PostOpusListener postOpusListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPostSucceeded();
                }
            });
        }

        @Override
        public void onProgress(final long cur, final long total) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateProgress(cur, total);
                }
            });
        }

        @Override
        public void onNeedLogin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleSensitiveContent();
                }
            });
        }

        // The error is shown and the progress bar is put back in view with showProgressBar.
        @Override
        public void onFailure(final String err) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(err);
                    showPostProgress();
                }
            });
        }
    };

    /**
     * The order of adding matters. Hot goes in at pager index 0 and newest at index 1.
     * onPageSelected maps these to currentTab 1 and 2, and onPostSucceeded selects index 1 to show
     * the newest list.
     */
    public void setupFragments() {
        hotFragment = ExerciseHotFragment.newInstance(topicId);
        hotFragment.setRefreshLayout(view.refreshLayout);
        // While a list is loading, pull-to-refresh is disabled. When loading ends, the spinner
        // stops and refresh is enabled again.
        hotFragment.setLoadListener(new ValueListener() {
            @Override
            public void onValueChanged(boolean loading) {
                if (!loading) {
                    view.refreshLayout.setRefreshing(false);
                }
                view.refreshLayout.setEnabled(!loading);
            }
        });
        fragments.add(hotFragment);
        newFragment = ExerciseNewFragment.newInstance(topicId);
        newFragment.setRefreshLayout(view.refreshLayout);
        newFragment.setLoadListener(new ValueListener() {
            @Override
            public void onValueChanged(boolean loading) {
                if (!loading) {
                    view.refreshLayout.setRefreshing(false);
                }
                view.refreshLayout.setEnabled(!loading);
            }
        });
        fragments.add(newFragment);
    }

    public void showPostProgress() {
        if (view == null || view.progressBar == null) {
            return;
        }
        view.progressBar.setVisibility(View.VISIBLE);
        view.progressBar.showProgressBar();
    }

    /**
     * After a successful post, switches to the newest tab, hides the empty-state views, shows the
     * hot list and refreshes the newest list so the new post can appear.
     */
    public void onPostSucceeded() {
        if (view == null || view.progressBar == null) {
            return;
        }

        view.progressBar.setVisibility(View.GONE);
        view.progressBar.reset();
        view.viewPager.setCurrentItem(1);
        view.withoutOpusBanner.setVisibility(View.GONE);
        view.publishHintLayout.setVisibility(View.GONE);
        if (hotFragment != null && hotFragment.getRecyclerView() != null) {
            hotFragment.getRecyclerView().setVisibility(View.VISIBLE);
        }
        view.tabLayout.setVisibility(View.VISIBLE);
        newFragment.refresh();
    }

    /**
     * Both values are cast to int, so counts above Integer.MAX_VALUE wrap before they reach the
     * bar.
     */
    public void updateProgress(long cur, long total) {
        if (view == null || view.progressBar == null || view.viewPager == null) {
            return;
        }
        view.progressBar.setVisibility(View.VISIBLE);
        view.progressBar.showProgress((int) cur, (int) total);
    }

    /**
     * Expects getLayout and initData to have run, since it uses view and presenter. The extras are
     * read before setupFragments because both fragments are built with topicId. The tabs are
     * linked to the pager before setupTabs runs, then page 1 of the detail is requested.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        topicId = intent.getStringExtra("topic_id");
        openDetail = intent.getBooleanExtra("open_detail", false);
        setupFragments();
        pagerAdapter = new ExerciseViewPagerAdapter(getSupportFragmentManager(), fragments);
        view.viewPager.setAdapter(pagerAdapter);
        view.tabLayout.setupWithViewPager(view.viewPager);
        view.setupTabs(context);
        presenter.loadDetail(topicId, 1);
    }

    /**
     * Receives the presenter's result. A null result means the load failed: both lists stop
     * loading more, the spinner stops and a network error toast appears.
     */
    @Override
    public void onDetailLoaded(ExerciseDetail data) {
        if (data == null) {
            hotFragment.getRecyclerView().setHasMore(false);
            newFragment.getRecyclerView().setHasMore(false);
            view.refreshLayout.setRefreshing(false);
            showMessage(getString(StringRes2.network_error_and_check));
        } else {
            detail = data;
            detailBean = data.getDetail();
            view.refreshLayout.setRefreshing(false);
            view.refreshLayout.setNotPullDownRefresh(false);
            view.activityInfoLayout.setVisibility(View.VISIBLE);
            view.readDetailLayout.setVisibility(View.VISIBLE);
            // On the first load, business topics give the hot list sort type 3 and all others sort
            // type 4.
            if (hotFragment != null && firstLoad && detailBean != null) {
                firstLoad = false;
                if (detailBean.getIs_business() == 1) {
                    hotFragment.setSortType(3);
                } else {
                    hotFragment.setSortType(4);
                }
            }
            // Every header field is written only when its value is non-empty, so an empty field
            // keeps whatever the layout already shows.
            if (detailBean != null) {
                _setBannerOrCover();
                if (!TextUtils.isEmpty(detailBean.getTitle())) {
                    view.mainTitle.setText(detailBean.getTitle());
                    view.titleText.setText(detailBean.getTitle());
                }
                if (!TextUtils.isEmpty(detailBean.getTime_range())) {
                    view.rangTime.setText(detailBean.getTime_range());
                    view.rangTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    view.rangTimeLayout.setVisibility(View.GONE);
                }
                if (detailBean.getUser_info() != null && !TextUtils.isEmpty(detailBean.getUser_info().nickname)) {
                    view.username.setText(detailBean.getUser_info().nickname);
                }
                if (!TextUtils.isEmpty(detailBean.getSummary())) {
                    view.abstractText.setText(detailBean.getSummary());
                }
                if (!TextUtils.isEmpty(detailBean.getButton_text())) {
                    view.joinText.setText(detailBean.getButton_text());
                }
                view.viewPager.setNotToScroll(false);
                view.tabLayout.setVisibility(View.VISIBLE);
                // With no posts yet, the empty banner and the publish hint stay visible.
                if (detailBean.getArticle_num() > 0) {
                    view.withoutOpusBanner.setVisibility(View.GONE);
                    view.publishHintLayout.setVisibility(View.GONE);
                    if (hotFragment != null && hotFragment.getRecyclerView() != null) {
                        hotFragment.getRecyclerView().setVisibility(View.VISIBLE);
                    }
                } else {
                    view.withoutOpusBanner.setVisibility(View.VISIBLE);
                    view.publishHintLayout.setVisibility(View.VISIBLE);
                    if (hotFragment != null) {
                        hotFragment.getRecyclerView();
                    }
                }
                // Open for joining means attend button 1 and status code 1. Closed means attend
                // button 0 and a status code other than 1: the join controls are hidden and the
                // status text is shown as a tip. Any other combination leaves the layouts as set
                // above.
                if (detailBean.getAttend_button() == 1 && detailBean.getStatus() != null && detailBean.getStatus().getStatus_code() == 1) {
                    view.tipLayout.setVisibility(View.GONE);
                    if (detailBean != null && detailBean.getIs_business() == 0) {
                        view.publishLayout.setVisibility(View.VISIBLE);
                    }
                    // The publish hint is hidden only when the response has an article list and
                    // the article count is positive.
                    if (detail.getArticle_list() != null && detailBean.getArticle_num() > 0) {
                        view.publishHintLayout.setVisibility(View.GONE);
                        if (hotFragment != null && hotFragment.getRecyclerView() != null) {
                            hotFragment.getRecyclerView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        view.publishHintLayout.setVisibility(View.VISIBLE);
                        if (hotFragment != null) {
                            hotFragment.getRecyclerView();
                        }
                    }
                } else if (detailBean.getAttend_button() == 0 && detailBean.getStatus() != null && detailBean.getStatus().getStatus_code() != 1) {
                    view.publishLayout.setVisibility(View.GONE);
                    view.actionLayout.setVisibility(View.GONE);
                    view.publishHintLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(detailBean.getStatus().getStatus_text())) {
                        view.tipText.setText(detailBean.getStatus().getStatus_text());
                        view.tipLayout.setVisibility(View.VISIBLE);
                    }
                    if (hotFragment != null && hotFragment.getRecyclerView() != null) {
                        hotFragment.getRecyclerView().setVisibility(View.VISIBLE);
                    }
                }
                // A request from the intent to open the detail overlay is honoured once, after the
                // data it displays has arrived.
                if (openDetail) {
                    showDetailWebView(context);
                    openDetail = false;
                }
            }
        }
    }

    /**
     * Builds a new overlay on each call from the current detailBean. A join click uses the URL
     * from the page, or the topic agreement when that URL is empty. Closing ends the analytics
     * page and tries to resume video. Video is paused once the show animation starts.
     */
    public void showDetailWebView(Context context) {
        Analytics.onEventById(this, StringRes2.页面_活动_详情介绍页面);
        webView = new ExerciseWebView(this.context);
        webView.setWebPageData(detailBean);
        webView.setOnClickActivityJoinBtn(new ExerciseWebView.OnJoinClickListener() {
            @Override
            public void onJoinClick(String url) {
                if (detailBean != null) {
                    joinActivity(TextUtils.isEmpty(url) ? detailBean.getAgreement() : url);
                }
            }
        });
        webView.setOnCloseListener(new ExerciseWebView.OnCloseListener() {
            @Override
            public void onClose() {
                Analytics.endPageById(ExerciseActivity.this, StringRes2.页面_活动_详情介绍页面);
                _resumeVideo();
            }
        });

        // The parameter context is used for the animation, while the web view itself was built
        // from the activity's context field.
        AnimationHelper.showWithAnimation(context, view, webView, 3);
        _pauseVideo();
    }

    /**
     * The join flow first checks whether another app must handle this topic and stops if so. With
     * an empty agreement it either opens a route (environment 4) or shows the publish popup.
     * Otherwise it dispatches an OPEN_ACTIVITY_URL action carrying the context and the URL.
     */
    public void joinActivity(String agreement) {
        if (detailBean != null) {
            if (needsInstall(detailBean.getCome_from_id())) {
                return;
            }
            shareDialog = new PublishPopup(this);
            // When the user picks media, the popup is dismissed and the publish screen opens with
            // the topic's id, label and business flag. Request code 10001 is the one
            // onActivityResult watches for a finished post.
            shareDialog.setResultListener(new OnResultListener() {
                @Override
                public void onResult(String[] path, int width, String text, boolean hasImage) {
                    shareDialog.dismiss();
                    ActivityInfo activityInfo = new ActivityInfo();
                    activityInfo.activityID = detailBean.getTopic_id();
                    activityInfo.activityLabel = detailBean.getLabel();
                    activityInfo.isBusiness = detailBean.getIs_business() == 1;
                    // hasImage decides between the image publish screen and the type-based one.
                    if (!hasImage) {
                        PublishLauncher.openPublishByType(context, path, text, width, null,
                                null, activityInfo, null, 10001);
                    } else {
                        PublishLauncher.openPublishWithImages(context, path, text, width, null,
                                null, activityInfo, null, 10001);
                    }
                }
            });
            shareDialog.setDismissListener(new OnPopupDismissListener() {
                @Override
                public void onDismiss() {
                    if (currentTab == 1 && hotFragment != null && isWebViewShowing()) {
                    }
                }
            });
            if (TextUtils.isEmpty(agreement)) {
                if (CircleSdk.environment == 4) {
                    HashMap<String, Object> params = new HashMap<>();
                    ActivityLoader.startActivityFrom(context, "1280021111", params, 33, 0);
                } else {
                    shareDialog.show(getContentView());
                }
            } else {
                if (detailBean.getIs_business() == 1) {
                    // Business topics get a fixed business id query parameter appended, which
                    // assumes the agreement URL already has a query string.
                    agreement += "&businessID=sony";
                }
                CommunityManager.getInstance().dispatchEvent(new CommunityAction(
                        "OPEN_ACTIVITY_URL", new Object[]{context, agreement}));
            }
        }
    }

    /**
     * 活动来源应用与当前应用不一致时，调起或引导下载该应用
     */
    private boolean needsInstall(int packId) {
        boolean flag = false;
        switch (packId) {
            case 2:
                flag = CircleSdk.environment != 2;
                break;
            case 3:
                flag = CircleSdk.environment != 3;
                break;
            case 4:
                flag = CircleSdk.environment != 4;
                break;
            case 5:
                flag = CircleSdk.environment != 5;
                break;
            default:
                break;
        }
        if (flag) {
            launchOrPromptDownload(packId);
        }
        return flag;
    }

    /**
     * Maps a source id to the icon, display name and package used for the hand-off. If that
     * package has a launch intent, the app is started. Otherwise a guide popup offers the market
     * page. An id outside 1 to 5 keeps an empty name, so the popup gets no tip text and a plain
     * download label.
     */
    private void launchOrPromptDownload(int packId) {
        int icon = 0;
        String name = "";
        String packageName = "";
        switch (packId) {
            case 1:
                icon = DrawableIds.guide_jane_icon;
                name = "在一起";
                packageName = "com.garnefen.circle";
                break;
            case 2:
                icon = DrawableIds.guide_jane_icon;
                name = "简拼";
                packageName = "cn.garmevio.jane";
                break;
            case 3:
                icon = DrawableIds.guide_beauty_icon;
                name = "美人相机";
                packageName = "my.beautyCamera";
                break;
            case 4:
                icon = DrawableIds.guide_interphoto_icon;
                name = "印象";
                packageName = "cn.garmevio.interphoto2";
                break;
            case 5:
                icon = DrawableIds.guide_pmix_icon;
                name = "图片合成器";
                packageName = "cn.garmevio.pMix";
                break;
        }
        //调起外部应用
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(intent);
        } else {
            String tip;
            String buttonText;
            if (TextUtils.isEmpty(name)) {
                tip = "";
                buttonText = "下载";
            } else {
                tip = "参加本活动需要下载" + name + ",快去下载安装吧";
                buttonText = "下载" + name;
            }
            GuidePopup guidePopup = new GuidePopup(this);
            if (!TextUtils.isEmpty(tip)) {
                guidePopup.setContent(tip);
            }
            // icon stays 0 for unmapped ids, and then no icon is set.
            if (icon > 0) {
                guidePopup.setIconResource(icon);
            }
            // A final copy is needed because packageName is reassigned in the switch and so cannot
            // be captured by the click listener.
            String finalPackageName = packageName;
            guidePopup.setDownloadButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarketDetail(finalPackageName);
                }
            });
            // The popup is anchored to the root view and is skipped if that view does not exist
            // yet.
            if (view != null) {
                guidePopup.show(view);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(this, message);
    }

    /**
     * Sets context and the root view, which handleIntent, initListeners and every view update
     * depend on.
     */
    @Override
    public Object getLayout() {
        context = this;
        view = new ExerciseView(context);
        return view;
    }

    /**
     * Only a successful publish (request 10001, RESULT_OK) refreshes pending posts. Every other
     * result, including a cancelled publish, goes to the share popup if one was created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发帖成功
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            refreshPendingPosts();
        } else {
            if (shareDialog != null) {
                shareDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back closes the detail overlay first. Without the overlay, the video player manager gets the
     * first chance to consume the press, and the activity is finished only if it does not.
     */
    @Override
    public void onBackPressed() {
        if (isWebViewShowing()) {
            AnimationHelper.hideWithAnimation(context, view, webView, 8, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    _resumeVideo();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            if (CommunityVideoPlayerManager.instance().onBackPressed()) return;
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
        // The presenter is disposed and the mute flag is reset once teardown has begun.
        super.onDestroy();

        presenter.dispose();
        SPUtils.put(this, "voice_mute", false);
        // The listener is removed from every pending post and from the last tracked post.
        if (postOpusInfo != null) {
            postOpusInfo.removeOnPostListener(postOpusListener);
        }
        for (PostOpusManagerV2.PostOpusInfo info : PostOpusManagerV2.getInstance(this).getPostOpusList()) {
            if (info != null) {
                info.removeOnPostListener(postOpusListener);
            }
        }
        if (videoHelper != null) {
            videoHelper.release();
        }
        if (view.videoBanner != null) {
            view.videoBanner.pausePlay();
        }
        // Ends the analytics page of the tab in view. Tab 1 maps to the featured page for business
        // topics and the hot page otherwise, and tab 2 maps to the newest page.
        int page_id;
        if (currentTab == 1) {
            if (detailBean != null && detailBean.getIs_business() == 1) {
                page_id = StringRes2.页面_活动_活动精选页面;
            } else {
                page_id = StringRes2.页面_活动_活动热门页面;
            }
        } else {
            page_id = StringRes2.页面_活动_活动最新页面;
        }
        Analytics.endPageById(this, page_id);
    }

    /**
     * Handles only REFRESH_AFTER_DELETE_OPUS with the deleted article id in args[0]. Ids are
     * compared after trimming. The first match is removed from each list, and the loop breaks at
     * once so the index shift after the removal cannot skip or misread items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (null != event) {
            EventId id = event.getEventId();
            Object[] args = event.getArgs();
            if (id == EventId.REFRESH_AFTER_DELETE_OPUS) {
                if (args != null && args.length >= 1) {
                    String artId = (String) args[0];
                    for (int i = 0; i < newFragment.articles.size(); i++) {
                        if (newFragment.articles.get(i).art_id.trim().equals(artId.trim())) {
                            newFragment.articles.remove(i);
                            newFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                    for (int i = 0; i < hotFragment.articles.size(); i++) {
                        if (hotFragment.articles.get(i).art_id.trim().equals(artId.trim())) {
                            hotFragment.articles.remove(i);
                            hotFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                    // If the newest list is now empty, the empty-state banner and the publish hint
                    // come back.
                    if (newFragment.articles.size() <= 0) {
                        view.withoutOpusBanner.setVisibility(View.VISIBLE);
                        view.publishHintLayout.setVisibility(View.VISIBLE);
                        if (hotFragment != null) {
                            hotFragment.getRecyclerView();
                        }
                    }
                }
            }
        }
    }


    /**
     * A new intent may carry a finished publish, so pending posts are checked again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshPendingPosts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        _pauseVideo();
    }

    /**
     * Runs the same visibility checks as after scrolling, so video resumes only if the banner is
     * on screen and no overlay is open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        _resumeVideo();
    }

    /**
     * Only stops the refresh spinner, and hideLoading does nothing, so the pull refresh layout is
     * the only loading indicator.
     */
    @Override
    public void showLoading() {
        view.refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        view.moreIcon.setOnClickListener(clickListener);
        view.backIcon.setOnClickListener(clickListener);
        view.readDetailLayout.setOnClickListener(clickListener);
        view.careLayout.setOnClickListener(clickListener);
        view.publishLayout.setOnClickListener(clickListener);
        view.homeIcon.setOnClickListener(clickListener);
        // A pull reloads page 1 of the detail plus the list of the current tab.
        view.refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadDetail(topicId, 1);
                if (currentTab == 1) {
                    hotFragment.refresh();
                } else if (currentTab == 2) {
                    newFragment.refresh();
                }
            }

            @Override
            public void onPull(float fraction) {
            }
        });
        view.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Position 0 sets currentTab to 1 (hot) and position 1 sets it to 2 (newest). The
            // business flag decides whether the hot tab reports as the featured page or the hot
            // page. Both tab labels take the tab layout's text colors after every switch.
            @Override
            public void onPageSelected(int position) {
                int page_id;
                if (position == 0) {
                    currentTab = 1;
                    Analytics.startPageById(context, StringRes2.活动模块_活动页面_点击热门);
                    Analytics.endPageById(ExerciseActivity.this, StringRes2.页面_活动_活动最新页面);
                    if (detailBean != null && detailBean.getIs_business() == 1) {
                        page_id = StringRes2.页面_活动_活动精选页面;
                    } else {
                        page_id = StringRes2.页面_活动_活动热门页面;
                    }
                    Analytics.onEventById(ExerciseActivity.this, page_id);
                } else if (position == 1) {
                    currentTab = 2;
                    Analytics.startPageById(context, StringRes2.活动模块_活动页面_点击最新);
                    if (detailBean != null && detailBean.getIs_business() == 1) {
                        page_id = StringRes2.页面_活动_活动精选页面;
                    } else {
                        page_id = StringRes2.页面_活动_活动热门页面;
                    }
                    Analytics.endPageById(ExerciseActivity.this, page_id);
                    page_id = StringRes2.页面_活动_活动最新页面;
                    Analytics.onEventById(ExerciseActivity.this, page_id);
                }
                view.hotTab.setTextColor(view.tabLayout.getTabTextColors());
                view.newlyTab.setTextColor(view.tabLayout.getTabTextColors());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        view.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the app bar is fully expanded (offset 0).
                boolean enable = verticalOffset == 0;
                view.refreshLayout.setEnabled(enable);
                view.state = verticalOffset;
                // Visibility is re-checked only after the offset moves more than 50 px from the
                // last checked value. Example: going from 0 to -30 does nothing, while -60
                // triggers a check and stores -60.
                if (Math.abs(scrollOffset - verticalOffset) > 50) {
                    scrollOffset = verticalOffset;
                    Rect rect = new Rect();
                    boolean localVisibleRect = view.videoBanner.getLocalVisibleRect(rect);
                    float height = view.videoBanner.getHeight() * 0.2f;
                    if ((localVisibleRect && rect.height() > height && rect.height() <= view.videoBanner.getHeight()) || scrollOffset == 0) {
                        if (!isWebViewShowing()) {
                            if (videoHelper != null) {
                                videoHelper.resume();
                            }
                            if (view != null && view.videoBanner != null) {
                                view.videoBanner.resumePlay();
                            }
                        }

                    } else {
                        _pauseVideo();
                    }
                }
                // The title fades in with scrolling: alpha is 0 below 100 dp of scroll and 1 once
                // the header's height has scrolled away. In between, alpha is scroll divided by
                // header height. Example: a 600 px header scrolled 300 px gives 0.5.
                if (view != null && view.titleText != null && view.headLayout != null) {
                    int height = view.headLayout.getHeight();
                    if (-appBarLayout.getTop() < CommonUtils.scaleByDensity(100)) {
                        if (view != null && view.titleText != null) {
                            view.titleText.setAlpha(0);
                        }
                    } else if (-appBarLayout.getTop() < height) {
                        if (view != null && view.titleText != null) {
                            view.titleText.setAlpha(0);
                        }
                        float alpha = -appBarLayout.getTop() * 1.0f / height;

                        view.titleText.setAlpha(alpha);
                    } else {
                        view.titleText.setAlpha(1);
                    }
                }
            }
        });
        // Resend only switches the progress bar to its sending state.
        view.progressBar.setOnResendClick(new VarargsClickListener() {
            @Override
            public void onClick(View view, Object... objects) {
                ExerciseActivity.this.view.progressBar.showSending();
            }
        });
        // The clip and shoot buttons join through their own business URIs, and a tap does nothing
        // if that URI is missing or empty.
        view.clipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && detailBean != null && detailBean.getBusiness_info() != null && !TextUtils.isEmpty(detailBean.getBusiness_info().getClip_uri())) {
                    joinActivity(detailBean.getBusiness_info().getClip_uri());
                }
            }
        });
        view.shootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && detailBean != null && detailBean.getBusiness_info() != null && !TextUtils.isEmpty(detailBean.getBusiness_info().getShoot_uri())) {
                    joinActivity(detailBean.getBusiness_info().getShoot_uri());
                }
            }
        });
    }

    /**
     * Back and home both end in finish(). The back branch logs an event and hides the keyboard,
     * then falls through. Share opens only when share details exist, care does nothing, detail
     * opens the overlay and publish starts the join flow with the agreement.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == view.backIcon) {
                Analytics.startPageById(context, StringRes2.活动模块_活动页面_点击返回);
                CommonUtils.hideKeyboardFromContext(ExerciseActivity.this);
            } else if (v == view.moreIcon) {
                if (detailBean != null && detailBean.getShare_detail() != null) {
                    Analytics.startPageById(context, StringRes2.活动模块_活动页面_点击分享活动);

                    SharePopup sharePopup = new SharePopup(context);
                    sharePopup.setPageIndex(10);
                    sharePopup.setShareInfo(detail.getDetail().getShare_detail());
                    sharePopup.show(getContentView());
                }
                return;
            } else if (v == view.careLayout) {
                return;
            } else if (v == view.readDetailLayout) {
                Analytics.startPageById(context, StringRes2.活动模块_活动页面_点击查看详情);
                showDetailWebView(context);
                return;
            } else if (v == view.publishLayout) {
                Analytics.startPageById(context, StringRes2.活动模块_活动页面_点击立即参与);
                if (detailBean != null) {
                    joinActivity(detailBean.getAgreement());
                }
                return;
            } else if (v != view.homeIcon) {
                return;
            }
            finish();
        }
    };

    /**
     * Runs before handleIntent uses the presenter. The EventBus registration here is undone in
     * onDestroy, and the video helper made here is the one paused, resumed and released by the
     * rest of the class.
     */
    @Override
    public void initData() {
        SPUtils.put(context, "voice_mute", false);
        presenter = new ExerciseDetailPresenter(context);
        presenter.setLoadingView(this);
        // 注册EventBus
        EventBus.getDefault().register(this);

        videoHelper = new CommunityListVideoHelper(this);
    }

}
