/*
 * Runs a vertical pager of article items (video and image views) that SlideListPresenter loads
 * page by page, calling back into showMoreList and showLoading. articles is the one list both this
 * fragment and SlideAdapter read. Each page selection records a view for the article, releases the
 * previous item view and schedules playCurrentItemDelayed on a Handler; the posted runnable then
 * starts the first visible item. Visibility changes (setUserVisibleHint, onPause, onResume) pause
 * or resume playback, audio focus and status bar mode. EventBus messages update follow states and
 * comment counts in the list and in attached item views. getLayout must run before initView, and
 * initView before initData.
 */
package com.velrivex.common.meetpage.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.StringRes2;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.BooleanStateListener;
import com.velrivex.common.listener.ProgressListener;
import com.velrivex.common.listener.ShareCallback;
import com.velrivex.common.listener.TextActionListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.MeetFragment;
import com.velrivex.common.meetpage.slide.presenter.SlideListPresenter;
import com.velrivex.common.meetpage.slide.presenter.SlideListView;
import com.velrivex.common.meetpage.slide.adapter.SlideAdapter;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.share.SharePopup;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.listvideocontrol.AudioFocusHelper;
import com.velrivex.ctrls.pulluptorefresh.SwipeRefreshLayout;
import com.velrivex.ctrls.recyclerviewpager.RecyclerViewPager;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CirclePermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SlideFragment extends BaseFragment implements SlideListView {
    /**
     * Created in getLayout. Nearly every method dereferences it, so they only work after the
     * layout has been built.
     */
    private SlideView slideView;
    private SlideAdapter adapter;
    /**
     * The same instance is handed to SlideAdapter, so the adapter shows changes here once
     * notifyDataSetChanged runs.
     */
    private List<ArticleDetailInfo> articles = new ArrayList<>();
    /**
     * Counts views per article id, filled by recordArticleView. showMoreList sends it to the
     * presenter with the next loaded page and then empties it.
     */
    private Map<String, Integer> statCounts = new HashMap<>();

    /**
     * Only the playCurrentItemDelayed runnable sets this. It is released and nulled when another
     * item becomes current, when page 1 is reloaded and on view destruction.
     */
    private SlideItemView currentItemView;
    private SlideListPresenter presenter;
    private AudioManager audioManager;
    /**
     * Delayed play requests and adapter notifications both go through this handler. A single
     * removeCallbacksAndMessages(null) therefore cancels both kinds.
     */
    private Handler handler = new Handler();
    private TextActionListener pageListener;
    private BooleanStateListener loadMoreListener;
    /**
     * Page index starting at 1. Pull-to-refresh resets it to 1 and load-more increments it.
     * showMoreList checks page == 1 to choose between replacing and appending.
     */
    private int page = 1;
    private int currentPosition;
    /**
     * Set to the pager's newly selected position in onPageSelected.
     */
    int selectedPosition;
    /**
     * pausePlayback stores the value that setStatusBarDarkMode returns here when appType is 3.
     * resumeCurrentItem hands it back to setStatusBarModeByType. It stays 3 until pausePlayback
     * stores a value.
     */
    private int originalBrightness = 3;

    private void pauseAllVideoItems() {
        // Only views currently attached to the pager are its children, so only those are paused.
        int childCount = slideView.pager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = slideView.pager.getChildAt(i);
            if (childAt instanceof SlideVideoItemView) {
                ((SlideVideoItemView) childAt).setPlaying(false);
            }
        }
    }

    private void pauseCurrentItem() {
        try {
            // Acts only on the first visible item, calling updateAddFriendIcon(false). Any failure
            // in the layout-manager lookup is printed and swallowed.
            if (slideView != null && slideView.layoutManager != null) {
                int position = slideView.layoutManager.findFirstVisibleItemPosition();
                View currentItem = slideView.pager.getLayoutManager().findViewByPosition(position);
                if (currentItem instanceof SlideItemView) {
                    SlideItemView view = (SlideItemView) currentItem;
                    view.updateAddFriendIcon(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroyView. It cancels pending posts, releases the current item and sends an
     * empty onSecond to pageListener.
     */
    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (currentItemView != null) {
            currentItemView.releaseResources();
        }
        if (pageListener != null) {
            pageListener.onSecond("");
        }
    }

    public static SlideFragment newInstance() {
        Bundle args = new Bundle();
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void hideProgressBar() {
        slideView.progressBar.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        slideView.progressBar.setVisibility(View.VISIBLE);
    }

    public void pausePlayback() {
        if (audioManager != null) {
            // Audio focus is given up here and requested again in resumeCurrentItem.
            AudioFocusHelper.abandonAudioFocus(audioManager);
        }
        if (getContext() != null) {
            StatusBarUtils.setTransparentStatusBarFull(getActivity());
        }
        if (getContext() != null && com.garnefen.circle.CircleSdk.appType == 3) {
            // The returned mode is kept so that resumeCurrentItem can restore it.
            originalBrightness = StatusBarUtils.setStatusBarDarkMode((Activity) getContext());
        }
        // This drops every queued runnable, including notifyDataSetChanged posts from showMoreList
        // that have not run yet, so the adapter is notified here instead.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            if (slideView != null && slideView.layoutManager != null) {
                // Runs only when the layout manager exists, so a pause before the layout is built
                // skips this step.
                pauseAllVideoItems();
                if (pageListener != null) {
                    pageListener.onSecond("");
                }
                int count = slideView.pager.getChildCount();
                for (int i = 0; i < count; i++) {
                    slideView.pager.getChildAt(count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playCurrentItemDelayed(long delay) {
        // Returns early when the fragment is not attached. When the network is unavailable it
        // shows a toast and schedules nothing.
        if (attachedContext == null) {
            return;
        }
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            showMessage(getString(StringRes2.network_dead_try_again));
            return;
        }
        pauseCurrentItem();
        // Clears earlier posts so only the latest request plays. For example, two page changes
        // within 100 ms leave only the second runnable.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The visible position is read when the runnable runs, not when it was
                    // scheduled, so the page the user settled on is the one started.
                    int position = slideView.layoutManager.findFirstVisibleItemPosition();
                    View currentItem = slideView.pager.getLayoutManager().findViewByPosition(position);
                    if (currentItem instanceof SlideVideoItemView) {
                        // A video item always becomes currentItemView. An image item does so only
                        // when its article has a cover URL.
                        currentItemView = (SlideItemView) currentItem;
                        SlideVideoItemView view = (SlideVideoItemView) currentItem;
                        view.applyTemplateColors();
                    } else if (currentItem instanceof SlideImageItemView) {
                        // Indexes articles by currentPosition, not by the visible position. An
                        // out-of-range index throws and is caught below.
                        if (!TextUtils.isEmpty(articles.get(currentPosition).cover_img_url)) {
                            SlideImageItemView view = (SlideImageItemView) currentItem;
                            view.setLoadImageAnim(getCoverImageUrl());
                            currentItemView = (SlideItemView) currentItem;
                        }
                    }

                    // Every SlideItemView gets playTemplateAnimation, including image items
                    // without a cover.
                    if (currentItem instanceof SlideItemView) {
                        SlideItemView view = (SlideItemView) currentItem;
                        view.playTemplateAnimation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    public String getCoverImageUrl() {
        // Returns the current article's cover URL after CommonUtils.md5HexUtf8, not the URL
        // itself. The image-load listener in initData compares this value with the text it
        // receives.
        return CommonUtils.md5HexUtf8(articles.get(currentPosition).cover_img_url);
    }

    public void showImageBrowser(Drawable drawable) {
        try {
            ImageBrowserFragment imageBrowserFragment = ImageBrowserFragment.newInstance();
            // showImage runs before the browser's view exists, so the drawable goes into its
            // pendingDrawable and is applied in its initView.
            imageBrowserFragment.showImage(drawable);
            startFragment(imageBrowserFragment, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initView(View view) {
        // The adapter shares the articles list. initData registers listeners on this adapter, so
        // it depends on initView having run.
        adapter = new SlideAdapter(attachedContext, articles);
        slideView.pager.setAdapter(adapter);
        presenter = new SlideListPresenter(attachedContext);
        presenter.setLoadingView(this);
        // Requests the first page. The result arrives through showMoreList with page still 1, so
        // the list is replaced.
        presenter.loadPage(page, true);
    }

    public void showShareDialog(ShareInfo shareInfo, final String articleId, final String user_id, int shareSource) {

        SharePopup sharePopup = new SharePopup(attachedContext);
        sharePopup.setShareInfo(shareInfo);
        if (shareSource == 2) {
            // For share source 2 the popup is reset before the optional report action is added.
            sharePopup.reset();
        }

        // Only offer reporting for articles of other users
        if (!TextUtils.isEmpty(user_id) && !user_id.equals(com.garnefen.circle.UserPrefs.getUserId(getContext()))) {
            sharePopup.addActionItemWithFlag(DrawableIds.report_img_selector, "举报", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does nothing unless CirclePermission allows the action. Otherwise
                    // playback is paused before the report page opens.
                    if (!CirclePermission.isPermitted(attachedContext, EventIds.遇见页_用户秀_点击发布人的头像)) {
                        return;
                    }
                    pausePlayback();
                    reportArticle(articleId);
                }
            });
        }
        sharePopup.show(getView());

    }

    public void setPageListener(TextActionListener pageListener) {
        this.pageListener = pageListener;
    }

    public void openComment(String articleId, String likCount, int cmtCount) {
        // Only the article id and comment count are passed to the comment screen.
        OpusCommentFragment fragment = OpusCommentFragment.newInstance(articleId, cmtCount, null);
        startFragment(fragment, null);
    }


    public void recordArticleView(String articleId) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        // A new id starts at 0, and the loop below adds one. For example, the first view of id a1
        // stores 1 and a second view stores 2.
        if (!statCounts.containsKey(articleId)) {
            statCounts.put(articleId, 0);
        }
        for (String key : statCounts.keySet()) {
            if (articleId.equals(key)) {
                Integer count = statCounts.get(key);
                count++;
                statCounts.put(key, count);
                break;
            }
        }
    }

    public void resumeCurrentItem(boolean delay) {
        // Requests audio focus through AudioFocusHelper, matching the abandon in pausePlayback.
        if (audioManager != null) {
            AudioFocusHelper.requestAudioFocusIfMusicActive(audioManager);
        }
        if (com.garnefen.circle.CircleSdk.appType == 3) {
            StatusBarUtils.setStatusBarModeByType((Activity) getContext(), originalBrightness);
            StatusBarUtils.setStatusBarColor(getContext(), 0x00000000);
        }
        try {
            int position = slideView.layoutManager.findFirstVisibleItemPosition();
            // The cast throws when the first visible view is not a SlideItemView; the exception is
            // caught below. Only video items get checkMobileData, with 100 ms when delay is true
            // and 0 otherwise.
            SlideItemView currentItem = (SlideItemView) slideView.pager.getLayoutManager().findViewByPosition(position);
            if (currentItem instanceof SlideVideoItemView) {
                SlideVideoItemView videoItemView = (SlideVideoItemView) currentItem;
                if (delay) {
                    videoItemView.checkMobileData(100L);
                } else {
                    videoItemView.checkMobileData(0L);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public SlideItemView getCurrentItemView() {
        return currentItemView;
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        try {
            // From far down the list it first jumps to position 2, so the smooth scroll back to 0
            // covers at most two pages. For example, from position 10 it jumps to 2 and then
            // animates to 0.
            int position = slideView.layoutManager.findFirstVisibleItemPosition();
            if (position > 2) {
                slideView.pager.scrollToPosition(2);
            }
            slideView.pager.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showMoreList(List<ArticleDetailInfo> datas) {
        // Page 1 means a fresh load or a refresh: state is reset and the list replaced. Any later
        // page is appended.
        if (page == 1) {
            if (com.garnefen.circle.UserPrefs.isGuideShown(getContext(), "show_slide_page_tips")) {
                com.garnefen.circle.UserPrefs.addGuideStatus(getContext(), "show_slide_page_tips");
                slideView.gesturesTipsLayout.setVisibility(View.VISIBLE);
            }
            // The item view belongs to the list being replaced, so it is released before
            // currentPosition goes back to 0.
            if (currentItemView != null) {
                currentItemView.releaseResources();
                currentItemView = null;
            }
            currentPosition = 0;
            slideView.refreshLayout.setRefreshing(false);
            slideView.refreshLayout.resetRefreshing();
            if (loadMoreListener != null) {
                loadMoreListener.onStateChanged(true, true);
            }
            slideView.pager.setHasMore(true);
            articles.clear();
            articles.addAll(datas);
            // While visible, the adapter is notified and playback of the new first item is
            // scheduled 100 ms later. Otherwise only the notify is posted.
            if (getUserVisibleHint()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        slideView.pager.getAdapter().notifyDataSetChanged();

                        playCurrentItemDelayed(100);

                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        slideView.pager.getAdapter().notifyDataSetChanged();
                    }
                });
            }

        } else {
            // Ends the pager's load-more state that onLoadMore started with startLoadMore.
            slideView.pager.finishLoadMore();
            articles.addAll(datas);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    slideView.pager.getAdapter().notifyDataSetChanged();
                }
            });
            try {
                // Scrolls back to the current page, but only when it is beyond position 1.
                if (currentPosition > 1) {
                    slideView.pager.smoothScrollToPosition(currentPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Report the collected article view counts
        try {
            if (statCounts != null && statCounts.size() > 0) {
                // Builds one JSON object of id to count, for example {"a1":2,"b7":1}. The map is
                // cleared after the attempt, even when building fails, so each count is sent at
                // most once.
                JSONObject jsonObject = new JSONObject();
                for (String key : statCounts.keySet()) {
                    jsonObject.put(key, statCounts.get(key));
                }
                presenter.reportVisitCount(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        statCounts.clear();
    }

    @Override
    protected void initData() {
        // Wires listeners on the adapter created in initView and on the views from getLayout.
        adapter.setVideoPlayListener(new ProgressListener() {
            @Override
            public void onStart() {
                showProgressBar();
            }

            @Override
            public void onFirst(String text) {
                if (pageListener != null) {
                    pageListener.onFirst(text);
                }
            }

            @Override
            public void onPause() {
                hideProgressBar();
            }

            @Override
            public void onSecond(String text) {
                if (pageListener != null) {
                    pageListener.onSecond(text);
                }
            }

            @Override
            public void onFinish() {
                // Bounds check, because a page-1 reload replaces the list and currentPosition may
                // not fit it yet.
                if (currentPosition >= 0 && currentPosition < articles.size()) {
                    recordArticleView(articles.get(currentPosition).art_id);
                }
            }

            @Override
            public void onProgress(long position, long duration) {
                slideView.progressBar.setProgress(position, duration);
            }
        });

        adapter.setImageLoadListener(new TextActionListener() {
            @Override
            public void onFirst(String text) {
                if (pageListener != null) {
                    pageListener.onFirst(text);
                }
            }

            @Override
            public void onSecond(String text) {
                if (pageListener != null) {
                    // Only a load whose text equals the hashed cover URL of the current article is
                    // forwarded, so images loading for neighbouring pages are ignored.
                    if (currentPosition >= 0 && currentPosition < articles.size()
                            && !TextUtils.isEmpty(articles.get(currentPosition).cover_img_url) && getCoverImageUrl().equals(text)) {
                        pageListener.onSecond(text);
                    }
                }
            }
        });

        slideView.pager.setOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageSelected(int lastPosition, int currentPosition) {
                selectedPosition = currentPosition;
                SwipeRefreshLayout swiperRefreshLayout = slideView.refreshLayout;
                // Pull-to-refresh is enabled only on the first page.
                if (currentPosition != 0) {
                    swiperRefreshLayout.setRefreshEnabled(false);
                } else {
                    swiperRefreshLayout.setRefreshEnabled(true);
                }
                // The parameter shadows the field, so the field is set through SlideFragment.this.
                // Page callbacks and playback read the field.
                SlideFragment.this.currentPosition = currentPosition;
                slideView.pager.scrollToPosition(currentPosition);
                if (currentPosition < articles.size()) {
                    recordArticleView(articles.get(currentPosition).art_id);
                }
                View currentItem = slideView.pager.getLayoutManager().findViewByPosition(currentPosition);
                if (currentItem instanceof SlideItemView) {
                    // Releases the previous item only when a different view is now current, so
                    // selecting the same page again keeps its resources.
                    if (SlideFragment.this.currentItemView != null && SlideFragment.this.currentItemView != currentItem) {
                        SlideFragment.this.currentItemView.releaseResources();
                        SlideFragment.this.currentItemView = null;
                    }

                    playCurrentItemDelayed(100);
                } else {
                    // When the view at the new position is not a SlideItemView, the pager moves on
                    // to the next position.
                    slideView.pager.smoothScrollToPosition(SlideFragment.this.currentPosition + 1);
                }

            }

            @Override
            public void onPageReleased(int lastPosition, int currentPosition) {
                View currentItem = slideView.pager.getLayoutManager().findViewByPosition(currentPosition);
                // When a different item view sits at the released position, the previous current
                // item is released.
                if (currentItem instanceof SlideItemView && currentPosition < articles.size()) {
                    if (SlideFragment.this.currentItemView != null && SlideFragment.this.currentItemView != currentItem) {
                        SlideFragment.this.currentItemView.releaseResources();
                        SlideFragment.this.currentItemView = null;
                    }

                }
            }
        });
        slideView.gesturesTipsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch hides the tips and consumes the event, so it does not reach the pager
                // underneath.
                slideView.gesturesTipsLayout.setVisibility(View.GONE);
                return true;
            }
        });
        slideView.refreshLayout.setRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onPullCancel() {
                if (loadMoreListener != null) {
                    loadMoreListener.onStateChanged(true, true);
                }
            }

            @Override
            public void onPull(int offset) {
                if (loadMoreListener != null) {
                    loadMoreListener.onStateChanged(false, false);
                }

            }

            @Override
            public void onRefresh(View target) {
                // Resetting to 1 makes showMoreList take the replace branch.
                page = 1;
                presenter.loadPage(page, false);
                if (loadMoreListener != null) {
                    loadMoreListener.onStateChanged(true, false);
                }

            }
        });
        slideView.pager.setOnLoadmoreListener(new RecyclerViewPager.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while the list is empty. Otherwise page advances before the
                // request, so page 3 requests page 4.
                if (articles.size() <= 0) {
                    return;
                }
                slideView.pager.startLoadMore();
                page++;
                presenter.loadPage(page, false);
            }
        });
        adapter.setItemClickListener(new ShareCallback() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onImage(Drawable drawable) {
                showImageBrowser(drawable);
            }

            @Override
            public void onArticle(ArticleDetailInfo info) {
                openComment(info.art_id, info.stats.like_count, info.stats.cmt_count);
            }

            @Override
            public void onShare(ShareInfo shareInfo, final String articleId, final String user_id, int shareSource) {
                showShareDialog(shareInfo, articleId, user_id, shareSource);
            }

            @Override
            public void onText(String userId) {
                openUserProfile(userId);
            }

            @Override
            public void onTextPair(String left, String right) {

            }

            @Override
            public void onClose() {
                // Plays the like animation on slideView.likeIcon.
                slideView.playLikeAnimation(slideView.likeIcon);
            }

            @Override
            public void onError(String errorHint) {
                // Dispatches an OPEN_TEMPLATE_URL action that carries errorHint as its argument.
                CommunityManager.getInstance().
                        dispatchEvent(new CommunityAction("OPEN_TEMPLATE_URL", getContext(), errorHint));
            }
        });


    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lasts from onCreate to onDestroy, matching the unregister there.
        EventBus.getDefault().register(this);
        // Used by pausePlayback and resumeCurrentItem for audio focus.
        audioManager = (AudioManager) attachedContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
        // Runs after releaseResources has cancelled pending posts.
        presenter.dispose();

    }

    /**
     * EventBus delivers these on the main thread, so the list and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventMessage message) {
        if (message == null) {
            return;
        }
        EventId call = message.getEventId();
        Object[] params = message.getArgs();
        switch (call) {
            case CHANGE_FOLLOW: {
                if (params == null || params.length < 2) {
                    break;
                }
                // Expects the parameters as user id and then follow state.
                String opponentUserId = (String) params[0];
                String followState = (String) params[1];
                int length = articles.size();
                // i is incremented inside the try, so an exception ends the loop instead of
                // retrying the same index. Every article by that user is updated; an attached
                // view's icon changes only when its tag is null.
                for (int i = 0; i < length; ) {
                    try {
                        if (opponentUserId.equals(articles.get(i).user_id)) {
                            articles.get(i).follow_state = followState;
                            SlideItemView itemView = (SlideItemView) slideView.pager.getLayoutManager().findViewByPosition(i);
                            if (itemView != null && itemView.getAddFriendIcon() != null && itemView.getAddFriendIcon().getTag() == null) {
                                itemView.updateAddFriendIcon(true);
                            }
                        }
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                break;
            }
            case REFRESH_AFTER_ADD_OPUS_CMT: {
                if (params == null || params.length < 2) {
                    break;
                }

                // Expects the article id and then a list. Only the first matching article's count
                // goes up, and its view is updated if attached.
                String artId = (String) params[0];
                ArrayList cmtList = (ArrayList) params[1];
                int length = articles.size();
                for (int i = 0; i < length; i++) {
                    if (articles.get(i).art_id.equals(artId)) {
                        articles.get(i).stats.cmt_count++;
                        SlideItemView itemView = (SlideItemView) slideView.pager.getLayoutManager().findViewByPosition(i);
                        if (itemView != null) {
                            itemView.setCmtCount(String.valueOf(articles.get(i).stats.cmt_count));
                        }
                        break;
                    }
                }
                break;
            }
            case REFRESH_AFTER_DELETE_OPUS_CMT: {
                // Expects three parameters: article id, comment id and a list.
                String artId = (String) params[0];
                String cmt_id = (String) params[1];
                ArrayList cmtList = (ArrayList) params[2];
                int length = articles.size();
                for (int i = 0; i < length; i++) {
                    if (articles.get(i).art_id.equals(artId)) {
                        // The count never goes below 0: 5 becomes 4, 1 becomes 0 and 0 stays 0.
                        if (articles.get(i).stats.cmt_count - 1 > 0) {
                            articles.get(i).stats.cmt_count--;
                        } else {
                            articles.get(i).stats.cmt_count = 0;
                        }

                        SlideItemView itemView = (SlideItemView) slideView.pager.getLayoutManager().findViewByPosition(i);
                        itemView.setCmtCount(String.valueOf(articles.get(i).stats.cmt_count));
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and gives up audio focus.
        pausePlayback();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only when the fragment is visible, has a current item and its parent
        // MeetFragment is not hidden.
        if (getUserVisibleHint() && currentItemView != null) {
            if (getParentFragment() instanceof MeetFragment && !((MeetFragment) getParentFragment()).isHiddenState()) {
                resumeCurrentItem(true);
            }

        }


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showLoading() {
        // Ends the refresh and load-more indicators instead of starting them, and re-enables
        // further loading.
        slideView.refreshLayout.setRefreshing(false);
        slideView.refreshLayout.resetRefreshing();
        if (loadMoreListener != null) {
            loadMoreListener.onStateChanged(true, true);
        }
        slideView.pager.setHasMore(true);
        slideView.pager.finishLoadMore();
    }

    @Override
    public void hideLoading() {
    }


    @Override
    public void showRefreshList(List<ArticleDetailInfo> datas) {
        // Appends the data, notifies right away and requests the current page again.
        articles.addAll(datas);
        adapter.notifyDataSetChanged();
        presenter.loadPage(page, false);
    }

    public void reportArticle(String artId) {
        // Builds a complaint request for the article and opens the report page with it.
        HashMap items = new HashMap<>();
        items.put("request", RequestBuilder2.buildCmpUrl(getContext(), "article_complain", artId, ""));
        items.put("TITLE_KEY", "举报");
        ActivityLoader.startActivity(getContext(), "1280188", items);

    }

    public void openUserProfile(String userId) {
        // Opens the user page, passing the user id.
        HashMap items = new HashMap<>();
        items.put("user_id", userId);
        ActivityLoader.startActivity(attachedContext, "1280175", items);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Resumes only when visible with a current item. Every other case, including visible with
        // no current item, pauses.
        if (isVisibleToUser && currentItemView != null) {
            resumeCurrentItem(false);
        } else {
            pausePlayback();
        }
    }

    @Override
    protected Object getLayout() {
        // Creates the view tree that every other method reaches through slideView.
        slideView = new SlideView(attachedContext);
        return slideView;
    }


}
