/*
 * A full-screen, vertically paged video feed that plays every page through one shared list player
 * and one texture view. setAdapter, refreshData and addMoreData fill the list and register each
 * URL item with the player under its UUID. The pager listener's onInitComplete and onPageSelected
 * move the texture view into the selected page and call startPlay, and onPageRelease stops
 * playback. When few pages remain, loadMore asks the OnRefreshDataListener for more, guarded by
 * isLoadingData and isEnd. Player callbacks drive the current page's spinner, cover, progress and
 * view stats, and EventBus messages update comment counts, follow state or remove a deleted video.
 */
package com.velrivex.common.vidstream.video.videolist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.Analytics;
import app.res2.AnimRes;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.util.LogUtil;
import com.elnenor.communityplayer.util.NetUtils;
import com.elnenor.communityplayer.util.NetWatchdogUtils;
import com.elnenor.communityplayer.util.SPUtils;
import com.elnenor.communityplayer.util.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.vidstream.VidCustomItem;
import com.velrivex.ctrls.ResizableTextureView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.statistics.VideoStat.VideoStat;
import com.bridarel.player.IPlayer;
import com.bridarel.player.BridaRelPlayerFactory;
import com.bridarel.player.ListPlayer;
import com.bridarel.player.bean.InfoCode;
import com.bridarel.player.bean.PlayerError;
import com.bridarel.player.bean.PlayerInfo;
import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns the list player for its whole life: the player is created in the constructor and released
 * in onDetachedFromWindow. setAdapter must be called before any data arrives or any page callback
 * runs, because those paths use the adapter without a null check.
 */
public class AlivcVideoListView extends FrameLayout {

    private static final String TAG = AlivcVideoListView.class.getSimpleName();

    /**
     * onLoadMore is reached through loadMore when the list nears its end. onRefresh comes from
     * swipe-to-refresh, which init turns off.
     */
    public interface OnRefreshDataListener {
        void onLoadMore();

        void onRefresh();
    }

    /**
     * Set by pausePlay and cleared by resumePlay, startPlay and the error branch of onPauseClick.
     * While it is set, onPrepared does not start playback.
     */
    private boolean isPause = false;
    /**
     * Starts as true, so onPrepared returns early and nothing plays until setOnBackground(false)
     * has been called at least once.
     */
    private boolean isOnBackground = true;
    private Context mContext;
    private RecyclerViewEmptySupport mRecycler;
    private SwipeRefreshLayout refreshView;
    private OnRefreshDataListener onRefreshDataListener;
    /**
     * Set when addMoreData gets a null or empty batch, or by setHasMore(false). While it is set,
     * loadMore is not called and the scroll listener shows the end result instead.
     */
    private boolean isEnd;
    /**
     * Set on every player state change and cleared by state 3, by errors and by hideLoading.
     * showLoading draws the spinner only while it is true.
     */
    private boolean isLoading;
    /**
     * Set by the player error callback. It makes the next play-icon tap reload the item instead of
     * resuming, and it stops setOnBackground(false) from resuming.
     */
    private boolean isError;
    /**
     * Stops duplicate page requests. It is set just before loadMore or onRefresh, and addMoreData,
     * refreshData and setLoadResult clear it.
     */
    private boolean isLoadingData;
    /**
     * Adapter position of the page that is playing. onPageSelected updates it only after
     * startPlay, so startPlay can compare the new position with the old one.
     */
    private int mCurrentPosition;
    private VidCustomItem mCurrentItemView;
    /**
     * Look-ahead size. With 20 items and page 16 selected, 20 − 16 = 4 < 5, so more data is
     * requested; on page 15 the difference is 5 and nothing is requested.
     */
    private static final int DEFAULT_PRELOAD_NUMBER = 5; // 默认提前加载的个数
    /**
     * The single player behind all pages. It switches sources by UUID instead of one player being
     * created per item.
     */
    private ListPlayer mListPlayer;
    /**
     * Moved from page to page: startPlay adds it to the selected page's video container, and
     * stopPlay or the next startPlay removes it.
     */
    private ResizableTextureView mTextureView;
    /**
     * Wraps the current SurfaceTexture. It is released when a newer surface replaces it and on
     * detach.
     */
    private Surface mSurface;
    /**
     * Points at the adapter's data list after setAdapter. Removals and comment or follow edits
     * below therefore go through whatever list getDataList returns.
     */
    private List<ArticleDetailInfo> mDatas;
    /**
     * True while the user drags the seek bar; position info events then leave the progress
     * untouched. It is cleared when the seek completes.
     */
    private boolean mSeeking;
    private PagerLayoutManager pagerLayoutManager;
    private VideoListAdapter adapter;

    private RelativeLayout mDoubleClickTipsRelativeLayout;
    private LottieAnimationView mDoubleClickLottie;
    private RelativeLayout mSlideTrickRelativeLayout;
    private ImageView mShareImageView;
    private ImageView mBackImageView;
    /**
     * Handle for the slide-guide timer started in doSlideTipsAnim. clearSlideAnim disposes it.
     */
    private Disposable mTimerSubscribe;

    private boolean mShowSlideTips; // 是否显示上下滑动动画

    /**
     * Position whose playback onPageRelease stopped, or −1. If that page is selected again,
     * onPageSelected plays it again instead of ignoring the selection.
     */
    private int mLastStopPosition = -1;

    // 首个视频的播放时间
    private long mFirstPlayerPosition = 0l;
    private long mComingPlayerPosition = 0l; // 从别的页面进入时，之前保存的播放时间
    private boolean mContinuePosition; // 是否继续播放完了后的位置
    private NetWatchdogUtils mNetWatchdog;
    /**
     * Visit counts keyed by art_id, filled by countVisit and handed out by getVisitCountMap.
     */
    private Map<String, Integer> mVisitMap = new HashMap<>();
    /**
     * True while the double-tap guide is on screen, with list scrolling locked.
     */
    public boolean mShowDoubleTips;
    /**
     * Cleared the first time a page above 0 is selected. That ends the saved-position resume in
     * onPrepared and the early spinner rule for page 0 in startPlay.
     */
    private boolean mFirstLoad = true; // 是否是该页面首次进入后，视频第一次开始播放

    public AlivcVideoListView(Context context) {
        this(context, null);
    }

    public AlivcVideoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the texture view and list player first, then inflates the layout and wires the list
     * listeners.
     */
    public AlivcVideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initPlayer();
        init();
    }

    /**
     * 清除双击爱心动画
     */
    private void clearDoubleClickTipsAnim() {
        // Undoes doDoubleClickTipsAnim: scrolling is unlocked again and the overlay is hidden.
        // Nothing happens if the views were never found.
        if (mDoubleClickTipsRelativeLayout != null &&
                mDoubleClickLottie != null &&
                mRecycler != null) {
            mRecycler.setScrollEnabled(true);
            mShowDoubleTips = false;
            mDoubleClickLottie.clearAnimation();
            mDoubleClickTipsRelativeLayout.setVisibility(View.GONE);
        }
    }

    // 清除错误视频，列表中不显示此视频
    private void clearNotShowVideo(List<ArticleDetailInfo> datas) {
        // Removes through the iterator, so the caller's own list loses these items. refreshData
        // and addMoreData then pass that filtered list on.
        Iterator<ArticleDetailInfo> iterator = datas.iterator();
        while (iterator.hasNext()) {
            ArticleDetailInfo next = iterator.next();
            if (next.getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                iterator.remove();
            }
        }
    }

    /**
     * 清除上下滑动动画
     */
    private void clearSlideAnim() {
        // Undoes doSlideTipsAnim: it hides the overlay and the per-item tips, unlocks scrolling,
        // jumps back to the top and stops the timer. Any exception is printed and swallowed.
        try {
            mShowSlideTips = false;
            if (mSlideTrickRelativeLayout != null)
                mSlideTrickRelativeLayout.setVisibility(View.GONE);
            if (mRecycler != null) {
                mRecycler.setScrollEnabled(true);
                for (int i = 0; i < mRecycler.getChildCount(); i++) {
                    // Looks up holders for adapter positions 0 to child count − 1. A position with
                    // no holder returns null, fails the instanceof test and is skipped.
                    RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(i);
                    if (viewHolder instanceof VideoListAdapter.PagerViewHolder) {
                        if (viewHolder.itemView instanceof VidCustomItem) {
                            ((VidCustomItem) viewHolder.itemView).setSlideTipsBackgroundVisible(false);
                            ((VidCustomItem) viewHolder.itemView).setSlideTipsVisible(false);
                        }
                    }
                }
                // Puts the list back at the first page after the demo scrolls move it.
                mRecycler.scrollToPosition(0); // 滑动到最顶部
            }
            // Stops the timer early when the user taps the overlay. On the timer's own last tick
            // this disposes the running subscription.
            if (mTimerSubscribe != null && !mTimerSubscribe.isDisposed())
                mTimerSubscribe.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计访问计数，每个视频
     *
     * @param artId 文章 id
     */
    private void countVisit(String artId) {
        // Empty or null ids are not counted.
        if (TextUtils.isEmpty(artId)) return;
        // A new id is stored as 0 and the loop below then adds 1, so each visit adds 1.
        if (!mVisitMap.containsKey(artId)) {
            mVisitMap.put(artId, 0);
        }
        for (String key : mVisitMap.keySet()) {
            if (artId.equals(key)) {
                Integer integer = mVisitMap.get(key) + 1;
                mVisitMap.put(key, integer);
                break;
            }
        }
    }

    /**
     * 双击爱心动画
     */
    private void doDoubleClickTipsAnim() {
        // Shows the double-tap-to-like guide over the current page. Tapping the overlay or the
        // animation ending removes it.
        if (mDoubleClickTipsRelativeLayout != null &&
                mDoubleClickLottie != null &&
                mRecycler != null) {
            mDoubleClickTipsRelativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearDoubleClickTipsAnim();
                }
            });
            // The guide runs only when UserPrefs.isGuideShown returns true for this key.
            // addGuideStatus is called with the same key right away, before the animation plays.
            if (UserPrefs.isGuideShown(getContext(), "show_vid_stream_like_tips")) {
                // Scrolling stays locked until clearDoubleClickTipsAnim runs.
                mRecycler.setScrollEnabled(false);
                UserPrefs.addGuideStatus(getContext(), "show_vid_stream_like_tips");
                mShowDoubleTips = true;
                mDoubleClickTipsRelativeLayout.setVisibility(View.VISIBLE);
                mDoubleClickLottie.clearAnimation();
                mDoubleClickLottie.setAnimation(AnimRes.anim_double_click);
                mDoubleClickLottie.setProgress(0);
                mDoubleClickLottie.setVisibility(View.VISIBLE);
                mDoubleClickLottie.playAnimation();
                mDoubleClickLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        clearDoubleClickTipsAnim();
                        super.onAnimationEnd(animation);
                    }
                });
            }
        }
    }

    /**
     * 上下滑动动画
     */
    private void doSlideTipsAnim() {
        // Starts only when the layout pieces exist and UserPrefs.isGuideShown returns true for the
        // slide key. mShowSlideTips tells startPlay whether this guide started.
        if (mRecycler != null &&
                adapter != null &&
                pagerLayoutManager != null &&
                mRecycler != null &&
                UserPrefs.isGuideShown(getContext(), "show_vid_stream_slide_tips")) {
            mShowSlideTips = true;
            UserPrefs.addGuideStatus(getContext(), "show_vid_stream_slide_tips");
            mRecycler.setScrollEnabled(false);
            mSlideTrickRelativeLayout.setVisibility(View.VISIBLE);
            mSlideTrickRelativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSlideAnim();
                }
            });
            // Every visible item gets the tips background; only position 0 also shows the tips
            // themselves.
            for (int i = 0; i < mRecycler.getChildCount(); i++) {
                RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof VideoListAdapter.PagerViewHolder) {
                    if (viewHolder.itemView instanceof VidCustomItem) {
                        ((VidCustomItem) viewHolder.itemView).setSlideTipsBackgroundVisible(true);
                        if (i == 0)
                            ((VidCustomItem) viewHolder.itemView).setSlideTipsVisible(true);
                    }
                }
            }
            // interval emits 0, 1, 2 and so on, one per second. Tick 0 does nothing, ticks 1 to 4
            // scroll down, up, down and up by a third of the screen's long side (640 px on a 1920
            // px screen), and tick 5 clears the guide. Results come on the main thread because
            // they touch views.
            mTimerSubscribe = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (aLong == 1) {
                                mRecycler.smoothScrollBy(0, CommonUtils.getScreenLongSide() / 3);
                            } else if (aLong == 2) {
                                mRecycler.smoothScrollBy(0, -(CommonUtils.getScreenLongSide() / 3));
                            } else if (aLong == 3) {
                                mRecycler.smoothScrollBy(0, CommonUtils.getScreenLongSide() / 3);
                            } else if (aLong == 4) {
                                mRecycler.smoothScrollBy(0, -(CommonUtils.getScreenLongSide() / 3));
                            } else if (aLong == 5) {
                                clearSlideAnim();
                            }
                        }
                    });
        }
    }

    /**
     * 停止视频加载动画，停止显示加载动画时
     */
    private void hideLoading() {
        // Resets isLoading even when no item is current, so a delayed showLoading from the state
        // callback then does nothing.
        if (mCurrentItemView != null) {
            mCurrentItemView.hideLoading();
        }
        isLoading = false;
    }

    /**
     * 初始化
     */
    private void init() {
        // Starts empty so size checks work before setAdapter replaces it.
        mDatas = new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.layout_video_list, this, true);
        mDoubleClickTipsRelativeLayout = (RelativeLayout) view.findViewById(ViewIds.double_click_tips_relative_layout);
        mDoubleClickLottie = (LottieAnimationView) view.findViewById(ViewIds.double_click_lottie);
        mSlideTrickRelativeLayout = (RelativeLayout) view.findViewById(ViewIds.slide_trick_relative_layout);
        mBackImageView = (ImageView) view.findViewById(ViewIds.back_image_view);
        mShareImageView = (ImageView) view.findViewById(ViewIds.share_image_view);
        // Back and share buttons sit below the status bar and are sized in density-scaled units,
        // with share pinned to the right.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        LayoutParams titleParams = new LayoutParams(CommonUtils.scaleByDensity(86), CommonUtils.scaleByDensity(88));
        titleParams.topMargin = statusBarHeight;
        mBackImageView.setLayoutParams(titleParams);
        titleParams = new LayoutParams(CommonUtils.scaleByDensity(90), CommonUtils.scaleByDensity(88));
        titleParams.topMargin = statusBarHeight;
        titleParams.rightMargin = CommonUtils.scaleByDensity(8);
        titleParams.gravity = Gravity.RIGHT;
        mShareImageView.setLayoutParams(titleParams);
        mBackImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity host is finished, and the back tap is logged to analytics
                // first.
                if (mContext instanceof Activity) {
                    Analytics.startPageById(getContext(), StringRes2.视频信息流_视频信息流页面_点击返回);
                    ((Activity) mContext).finish();
                }
            }
        });
        mShareImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share applies to whichever page is playing. Before the first startPlay there is
                // none and the tap does nothing.
                if (mCurrentItemView != null) {
                    mCurrentItemView.showSharePopup();
                }
            }
        });
        mRecycler = (RecyclerViewEmptySupport) view.findViewById(ViewIds.recycler);
        refreshView = (SwipeRefreshLayout) view.findViewById(ViewIds.refresh_view);
        // setEnabled(false) turns pull-to-refresh off, so the listener below runs only if the view
        // is enabled again.
        refreshView.setColorSchemeColors(Color.YELLOW, Color.GREEN, Color.BLUE, Color.RED);
        refreshView.setEnabled(false);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshDataListener != null) {
                    isLoadingData = true;
                    onRefreshDataListener.onRefresh();
                }
            }
        });
        mRecycler.setHasFixedSize(true);
        pagerLayoutManager = new PagerLayoutManager(mContext);
        pagerLayoutManager.setItemPrefetchEnabled(true);
        mRecycler.setLayoutManager(pagerLayoutManager);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll event while the last adapter item is visible. At the end,
                // setLoadResult updates the footer and re-schedules the snap-back; otherwise the
                // loading view is shown and at most one request is sent, gated by isLoadingData.
                if (pagerLayoutManager != null && adapter != null && pagerLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {

                    if (isEnd) {
                        setLoadResult("");
                    } else {
                        if (adapter != null) {
                            adapter.showLoadingView();
                        }

                        if (!isLoadingData) {
                            isLoadingData = true;
                            loadMore();
                        }
                    }
                }
            }
        });
        pagerLayoutManager.setOnViewPagerListener(new PagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // findFirstVisibleItemPosition can return NO_POSITION (−1). mCurrentPosition then
                // keeps its old value, and the range check below skips counting.
                int initPosition = pagerLayoutManager.findFirstVisibleItemPosition();
                if (initPosition != RecyclerView.NO_POSITION) {
                    mCurrentPosition = initPosition;
                }
                if (initPosition >= 0 && initPosition < mDatas.size()) {
                    countVisit(mDatas.get(initPosition).art_id);
                }
                // Same look-ahead rule as onPageSelected, applied to the first page shown.
                if (adapter.getItemCount() - initPosition < DEFAULT_PRELOAD_NUMBER && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();
                }
                // Posted rather than called directly, so startPlay runs on a later main-thread
                // turn with mCurrentPosition already set.
                post(new Runnable() {
                    @Override
                    public void run() {
                        startPlay(mCurrentPosition);
                    }
                });
                // 将状态置为没有停止，防止首次进入 stop 动画
                mLastStopPosition = -1;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only releasing the playing page stops the player. Its position is recorded so
                // that selecting it again replays it.
                if (mCurrentPosition == position) {
                    mLastStopPosition = position;
                    stopPlay();
                    // The cover and reset make a page scrolled back into view show its poster
                    // until rendering starts again.
                    RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForLayoutPosition(mCurrentPosition);
                    if (viewHolder instanceof VideoListAdapter.PagerViewHolder) {
                        if (viewHolder.itemView instanceof VidCustomItem) {
                            ((VidCustomItem) ((VideoListAdapter.PagerViewHolder) viewHolder).itemView).showCover();
                            ((VidCustomItem) ((VideoListAdapter.PagerViewHolder) viewHolder).itemView).reset();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position > 0) {
                    mFirstLoad = false;
                }
                // The user changed page, so a pending snap-back to the last video is cancelled.
                if (mCorrectRunnable != null)
                    removeCallbacks(mCorrectRunnable);
                // Re-selecting the page that is still playing does nothing. If that page was
                // released first, mLastStopPosition equals position and it plays again.
                if (mCurrentPosition == position && mLastStopPosition != position) {
                    return;
                }
                if (position >= 0 && position < mDatas.size()) {
                    countVisit(mDatas.get(position).art_id);
                }
                // Same look-ahead as onInitComplete. The flag is cleared by addMoreData,
                // refreshData and setLoadResult.
                if (adapter.getItemCount() - position < DEFAULT_PRELOAD_NUMBER && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();
                }
                // startPlay runs before mCurrentPosition changes because it uses the old value.
                // Going from 3 to 4 calls moveToNext2, from 4 to 3 calls moveToPrev2, and from 3
                // to 7 calls moveTo2 with the UUID.
                startPlay(position);
                mCurrentPosition = position;
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // The texture view is built once; later calls only create a new player.
        if (mTextureView == null) {
            mTextureView = new ResizableTextureView(mContext);
            mTextureView.setOpaque(false);
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // The player gets the new surface before the old one is released, so it never
                    // holds a surface that has already been released.
                    Surface textureSurface = new Surface(surface);
                    if (mListPlayer != null) {
                        mListPlayer.setSurface(textureSurface);
                        mListPlayer.redraw();
                    }
                    if (mSurface != null) {
                        mSurface.release();
                    }
                    mSurface = textureSurface;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (mListPlayer != null) {
                        mListPlayer.redraw();
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the framework release the SurfaceTexture itself once the
                    // view is detached.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
        mListPlayer = BridaRelPlayerFactory.createListPlayer(mContext);
        PlayerConfig playerConfig = mListPlayer.getConfig();
        // The player is set to clear its last frame on stop, so a stopped page does not keep the
        // previous video's picture.
        playerConfig.mClearFrameWhenStop = true;
        mListPlayer.setConfig(playerConfig);
        // With auto-play off, playback begins in onPrepared, after the pause, background and
        // network checks.
        mListPlayer.setAutoPlay(false);
        // Looping is what produces the LoopingStart info events counted below.
        mListPlayer.setLoop(true);
        mListPlayer.setMute(false);
        mListPlayer.setDefinition2(VideoQuality.PLAY.getValue());
        initPlayerListener();
    }

    /**
     * 初始化播放器监听
     */
    private void initPlayerListener() {
        if (mListPlayer == null)
            return;
        mListPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // A source prepared while paused or in the background is left waiting; resumePlay
                // or a later start begins it.
                if (isPause || isOnBackground) return;
                boolean play_4g = (boolean) SPUtils.get(getContext(), "global_auto_play_in_4g", false);
                // If getNetType returns 2, the auto-play-on-mobile setting is off and
                // StoragePaths.inited is still false, the flag is set and start waits for the
                // toast to be dismissed. Otherwise start runs at once, so the toast appears once
                // while the flag stays set.
                if (NetUtils.getNetType(getContext()) == 2 && !play_4g && !StoragePaths.inited) {
                    StoragePaths.inited = true;
                    ToastUtils.show(mContext, "你正在使用流量观看视频,请注意流量消耗", new ToastUtils.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mListPlayer.start();
                        }
                    });
                } else {
                    mListPlayer.start();
                }
                // Resumes a saved position only on first entry with continue mode on page 0. A
                // saved 30000 ms in a 60000 ms video seeks there; 0 or anything at or past the
                // duration plays from the start.
                if (mContinuePosition && mCurrentPosition == 0 && mFirstLoad && mDatas != null && !mDatas.isEmpty()) {
                    mComingPlayerPosition = SPUtils.getPlayerPosition(mContext, mDatas.get(0).video_url);
                    if (mComingPlayerPosition > 0 && mComingPlayerPosition < mListPlayer.getDuration())
                        mListPlayer.seekTo(mComingPlayerPosition);
                }
            }
        });
        mListPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // The first frame is on screen, so the spinner and the cover go and a view is
                // recorded for the current item.
                LogUtil.d("onVideoRenderingStart");
                hideLoading();
                RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForLayoutPosition(mCurrentPosition);
                if (viewHolder instanceof VideoListAdapter.PagerViewHolder) {
                    if (viewHolder.itemView instanceof VidCustomItem) {
                        ((VidCustomItem) ((VideoListAdapter.PagerViewHolder) viewHolder).itemView).hideCover();
                    }
                }
                VideoStat.addVideoView(getContext(), mDatas.get(mCurrentPosition).art_id);
            }
        });

        mListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                LogUtil.d("onLoadingBegin");
                showLoading();
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
                LogUtil.d("onLoadingProgress");
            }

            @Override
            public void onLoadingEnd() {
                LogUtil.d("onLoadingEnd");
                hideLoading();
            }
        });

        mListPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                mSeeking = false;
            }
        });

        mListPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(PlayerInfo infoBean) {
                LogUtil.d("onInfo " + infoBean.getCode());
                // Position ticks are ignored during a drag so the bar does not jump under the
                // finger. On page 0 in continue mode, the tick is also kept for pausePlay to save.
                if (infoBean.getCode() == InfoCode.CurrentPosition && !mSeeking) {
                    long currentPosition = infoBean.getExtraValue();
                    long duration = mListPlayer.getDuration();
                    setProgress(currentPosition, duration);
                    if (mCurrentPosition == 0 && mContinuePosition) {
                        mFirstPlayerPosition = currentPosition;
                    }
                } else if (infoBean.getCode() == InfoCode.LoopingStart) {
                    // 循环播放开始时统计一次
                    VideoStat.addVideoUpload(getContext(), mDatas.get(mCurrentPosition).art_id);
                }
            }
        });

        mListPlayer.setOnCompletionListener(new IPlayer.PlayerEventListener() {
            @Override
            public void onCompletion() {

            }
        });

        // Leaves the page paused with its play icon shown. isError makes the next icon tap reload
        // the item through onPauseClick.
        mListPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(PlayerError errorBean) {
                isLoading = false;
                isError = true;
                hideLoading();
                ToastUtils.show(mContext, "视频播放失败，请检查网络");
                pausePlay(true);
            }
        });

        mListPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // isLoading is set for every state. For states 0, 1 and 2 the spinner appears only
                // if isLoading is still true 720 ms later; state 3 clears it at once and hides the
                // play icon.
                isLoading = true;
                LogUtil.d("onStateChanged " + newState);
                if (0 == newState ||
                        1 == newState ||
                        2 == newState) {
                    isLoading = true;
                    isError = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoading)
                                showLoading();
                        }
                    }, 720);
                } else if (3 == newState) {
                    isLoading = false;
                    isError = false;
                    hideLoading();
                    if (mCurrentItemView != null)
                        mCurrentItemView.hidePlayIcon();
                }
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // A request goes out only when a listener is set; the callers have already set
        // isLoadingData.
        if (onRefreshDataListener != null) {
            onRefreshDataListener.onLoadMore();
        }
    }

    /**
     * 加载结束后，若停在列表末尾的加载项上，则滑回最后一个视频
     */
    private Runnable mCorrectRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only after loading has finished, with data present and the last adapter item
            // visible. For example, with 11 adapter items, 10 videos and item 10 visible, it
            // scrolls to 9.
            if (mRecycler != null &&
                    adapter != null &&
                    pagerLayoutManager != null &&
                    !adapter.isShowLoading() &&
                    mDatas != null &&
                    !mDatas.isEmpty() &&
                    pagerLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                mRecycler.smoothScrollToPosition(mDatas.size() - 1);
            }
        }
    };

    /**
     * Forwards progress to the current item's own listener, if it has one.
     */
    private void onProgress(long currentPosition, long duration) {
        if (mCurrentItemView != null && mCurrentItemView.progressListener != null) {
            mCurrentItemView.progressListener.onProgress(currentPosition, duration);
        }
    }

    private void pausePlay(boolean showStart) {
        // Saves a position under the first item's video_url. The value is mFirstPlayerPosition in
        // continue mode on page 0, otherwise mComingPlayerPosition.
        isPause = true;
        if (mDatas != null && !mDatas.isEmpty()) {
            SPUtils.putPlayerPosition(mContext, (mContinuePosition && mCurrentPosition == 0) ? mDatas.get(0).video_url : mDatas.get(0).video_url, (mContinuePosition && mCurrentPosition == 0) ? mFirstPlayerPosition : mComingPlayerPosition);
        }
        // Background pauses pass false, so no play icon shows over the paused frame.
        if (mCurrentItemView != null && showStart) {
            mCurrentItemView.showPlayIcon();
        }
        mListPlayer.pause();
    }

    private void resumePlay() {
        // Starts the player even if nothing is prepared yet; the icon is hidden first.
        isPause = false;
        if (mCurrentItemView != null) {
            mCurrentItemView.hidePlayIcon();
        }
        mListPlayer.start();
    }

    /**
     * @param currentPosition 当前进度
     * @param duration        总时长
     */
    private void setProgress(long currentPosition, long duration) {
        // Updates the item's own progress display, then its external listener.
        if (mCurrentItemView != null) {
            mCurrentItemView.updateProgress(currentPosition, duration);
        }
        onProgress(currentPosition, duration);
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Also hides the play icon so the spinner and icon never show together.
        if (mCurrentItemView != null && isLoading) {
            mCurrentItemView.showLoading();
            mCurrentItemView.hidePlayIcon();
        }
    }

    /**
     * @param position 位置
     *                 <p>
     *                 开始播放
     */
    private void startPlay(int position) {
        // Out-of-range positions, including the −1 from an empty layout, are ignored.
        if (position < 0 || position >= mDatas.size() || mDatas.isEmpty()) return;
        // 动画
        if (position == 0) {
            doSlideTipsAnim();
            if (!mShowSlideTips) {
                doDoubleClickTipsAnim();
            }
        } else if (position == 1) {
            doDoubleClickTipsAnim();
        }
        ArticleDetailInfo item = mDatas.get(position);
        isPause = false;
        // The holder is null if the page is not laid out yet. The texture then stays unattached,
        // but the player still switches below.
        RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(position);
        // The texture view is taken out of its old container first, because a view can be added to
        // only one parent.
        final ViewParent viewParent = mTextureView.getParent();
        if (viewParent != null && viewParent instanceof RelativeLayout) {
            ((ViewGroup) viewParent).removeView(mTextureView);
        }
        if (viewHolder instanceof VideoListAdapter.PagerViewHolder) {
            if (viewHolder.itemView instanceof VidCustomItem) {
                // The page losing playback is reset before the new one becomes current.
                if (mCurrentItemView != null) {
                    mCurrentItemView.reset();
                }
                mCurrentItemView = (VidCustomItem) viewHolder.itemView;
                mCurrentItemView.setTitleBar(mBackImageView);
                boolean play_4g = (boolean) SPUtils.get(getContext(), "global_auto_play_in_4g", false);
                // The spinner shows early on first entry to page 0 when getNetType returns 3 or
                // auto-play on mobile is on, and always once StoragePaths.inited is set.
                if ((position == 0 && mFirstLoad && (NetUtils.getNetType(getContext()) == 3 || play_4g)) || StoragePaths.inited) {
                    showLoading();
                }
                mCurrentItemView.showTagAnim();
                // A fresh listener is set on each page made current, so its callbacks act on this
                // view's player and state.
                mCurrentItemView.setVideoListener(new IVideoOperateListener() {
                    @Override
                    public void onPlayIconClick() {
                        onPauseClick(isError);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        mSeeking = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (mListPlayer != null) {
                            int progress = seekBar.getProgress();
                            int max = seekBar.getMax();
                            long total = mListPlayer.getDuration();
                            // Multiplying before dividing keeps precision: a 60000 ms video with
                            // progress 25 of max 100 seeks to 60000 × 25 / 100 = 15000 ms.
                            long position = total * progress / max;
                            mListPlayer.seekTo(position);
                            mListPlayer.start();
                        }
                    }
                });
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ((VidCustomItem) viewHolder.itemView).getVideoContainer().addView(mTextureView, 0, layoutParams);
                // Sized from the cover image dimensions, which stand in for the video's aspect
                // ratio.
                mTextureView.setAspectRatio(item.cover_img_width, item.cover_img_height);
            }
        }
        // Only URL items were registered with the player, so other types do not move it.
        if (item.getSourceType() == VideoSourceType.TYPE_URL) {
            if (position - mCurrentPosition == 1) {
                mListPlayer.moveToNext2();
            } else if (position - mCurrentPosition == -1) {
                mListPlayer.moveToPrev2();
            } else {
                mListPlayer.moveTo2(item.getUUID());
            }
        }
    }

    private void stopPlay() {
        // After the texture view is detached, the surface comes back through
        // onSurfaceTextureAvailable when the view is attached to a window again.
        if (mTextureView != null) {
            ViewParent parent = mTextureView.getParent();
            if (parent != null && parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).removeView(mTextureView);
            }
        }
        mListPlayer.stop();
        mListPlayer.setSurface(null);
    }

    /**
     * 追加视频流数据
     *
     * @param datas 视频流数据
     */
    public void addMoreData(List<ArticleDetailInfo> datas) {
        // Any non-empty batch means more may follow; an empty or null batch ends paging.
        if (datas != null && datas.size() > 0) {
            isEnd = false;
        } else {
            isEnd = true;
        }
        // Filtering happens before registration, so TYPE_ERROR_NOT_SHOW items reach neither the
        // player nor the adapter.
        clearNotShowVideo(datas);
        isLoadingData = false;
        if (mListPlayer != null) {
            // Seeded with the existing data, so an item already in the list or repeated in this
            // batch (by equals) is added to the player only once.
            List<ArticleDetailInfo> cache = new ArrayList<>(mDatas);
            for (ArticleDetailInfo info : datas) {
                if (info.getSourceType() == VideoSourceType.TYPE_URL) {
                    if (!cache.contains(info)) {
                        cache.add(info);
                        mListPlayer.addUrl2(info.getUrlSource().getUri(), info.getUUID());
                    }
                }
            }
            cache.clear();
        }
        if (adapter != null) {
            adapter.addMoreData(datas);
        }
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    /**
     * 获取访问计数
     *
     * @return Map
     */
    public Map<String, Integer> getVisitCountMap() {
        // Returns the live map, not a copy.
        return mVisitMap;
    }

    /**
     * 加载失败
     */
    public void loadFailure() {
        // Only stops the refresh spinner; isLoadingData is left as it was.
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered in onDetachedFromWindow, so events reach the view only
        // while it is attached.
        EventBus.getDefault().register(this);
        // Every network callback is empty; the watchdog is only stopped on detach.
        mNetWatchdog = new NetWatchdogUtils(getContext());
        mNetWatchdog.setNetChangeListener(new NetWatchdogUtils.NetChangeListener() {
            @Override
            public void onWifiTo4G() {

            }

            @Override
            public void onNetUnConnected() {

            }

            @Override
            public void on4GToWifi() {

            }

            public void onReNetConnected(boolean isReconnect) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released for good here, and the surface, guides, pending snap-back and
        // adapter data are cleared.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        mListPlayer.release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        clearSlideAnim();
        clearDoubleClickTipsAnim();
        if (mCorrectRunnable != null)
            removeCallbacks(mCorrectRunnable);
        if (adapter != null) {
            adapter.clear();
        }
        if (mNetWatchdog != null) {
            mNetWatchdog.stopWatch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) {
            return;
        }

        EventId eventId = event.getEventId();
        Object[] args = event.getArgs();
        switch (eventId) {
            // The comment count goes down but never below 0: 5 becomes 4, 1 becomes 0, and 0 stays
            // 0.
            case REFRESH_AFTER_DELETE_OPUS_CMT: {
                String artId = (String) args[0];
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).art_id.equals(artId)) {
                        int cmtCount = mDatas.get(i).stats.cmt_count;
                        int newCmtCount = cmtCount - 1 > 0 ? cmtCount - 1 : 0;
                        mDatas.get(i).stats.cmt_count = newCmtCount;
                        showCmtCount(i);
                        break;
                    }
                }
                break;
            }
            case REFRESH_AFTER_ADD_OPUS_CMT:
                //找到对应的文章，添加评论，刷新ui
                if (args[0] instanceof ArticleCmtInfo) {
                    ArticleCmtInfo item = (ArticleCmtInfo) args[0];
                    int position = (int) args[1];
                    if (mDatas.get(position).art_id.equals(item.art_id)) {
                        ArticleDetailInfo.CmtBean cmt = mDatas.get(position).cmt;
                        if (cmt == null || cmt.list == null) {
                            cmt = new ArticleDetailInfo.CmtBean();
                            cmt.list = new ArrayList<>();
                            mDatas.get(position).cmt = cmt;
                        }
                        cmt.list.add(0, item);
                        // When the preview passes three comments, for example 3 becoming 4, the
                        // more flag is set.
                        if (cmt.list.size() > 3) {
                            cmt.more = 1;
                        }
                        mDatas.get(position).stats.cmt_count++;
                        showCmtCount(position);
                    }
                } else {
                    if (args != null && args.length >= 2) {
                        String artId = (String) args[0];
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).art_id.equals(artId)) {
                                mDatas.get(i).stats.cmt_count++;
                                showCmtCount(i);
                                break;
                            }
                        }
                    }
                }
                break;
            case REFRESH_AFTER_DELETE_OPUS: {
                // A deleted video is removed only if it is the one playing. If that leaves the
                // list empty, the Activity is finished.
                String artId = (String) args[0];
                if (mCurrentItemView != null) {
                    if (mCurrentItemView.articleInfo != null &&
                            artId.equals(mCurrentItemView.articleInfo.art_id)) {
                        if (mCurrentItemView != null)
                            mCurrentItemView.reset();
                        removeCurrentPlayVideo();
                    }
                }
                if (mDatas.isEmpty()) {
                    if (mContext instanceof Activity)
                        ((Activity) mContext).finish();
                }
                break;
            }

            case CHANGE_FOLLOW: {
                // Malformed follow events are dropped. Every item by that user is updated, but
                // only items that are laid out are redrawn.
                if (args == null || args.length < 2) return;
                String userId = (String) args[0];
                String followState = (String) args[1];
                int size = mDatas.size();
                try {
                    for (int i = 0; i < size; i++) {
                        if (userId.equals(mDatas.get(i).user_id)) {
                            mDatas.get(i).follow_state = followState;
                            View findViewByPosition = mRecycler.getLayoutManager().findViewByPosition(i);
                            if (findViewByPosition instanceof VidCustomItem) {
                                ((VidCustomItem) mRecycler.getLayoutManager().findViewByPosition(i)).updateFollowState();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Shows the stored comment count on the item at position, if its view is laid out.
     */
    private void showCmtCount(int position) {
        // Items that are not laid out keep the new count in mDatas only.
        View cmtView = mRecycler.getLayoutManager().findViewByPosition(position);
        if (cmtView instanceof VidCustomItem) {
            ((VidCustomItem) cmtView).setCmtCount(mDatas.get(position).stats.cmt_count);
        }
    }

    public void onPauseClick(boolean isError) {
        // While paused, a tap after an error reloads the item and a tap otherwise resumes; while
        // playing, a tap pauses and shows the icon.
        if (isPause) {
            // 继续播放,显示暂停图标
            if (isError) {
                if (mDatas == null || mCurrentPosition < 0 || mCurrentPosition >= mDatas.size()) {
                    return;
                }
                showLoading();
                // Switches the player back to the current item's source so it prepares it again,
                // and onPrepared then starts it.
                mListPlayer.moveTo2(mDatas.get(mCurrentPosition).getUUID());
                this.isError = false;
                isPause = false;
            } else {
                resumePlay();
            }
        } else {
            // 显示暂停按钮，暂停播放,
            pausePlay(true);
        }
    }

    /**
     * 更新数据
     *
     * @param datas 数据集合
     */
    public void refreshData(List<ArticleDetailInfo> datas) {
        // Replaces everything: it filters, clears the player's source list and re-registers each
        // URL once, resets paging flags, then hands the data to the adapter.
        clearNotShowVideo(datas);
        if (refreshView != null) {
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
        if (mListPlayer != null) {
            mListPlayer.clear();
            // Starts empty, so only repeats within this batch are skipped.
            List<ArticleDetailInfo> cache = new ArrayList<>();
            for (ArticleDetailInfo info : datas) {
                if (info.getSourceType() == VideoSourceType.TYPE_URL) {
                    if (!cache.contains(info)) {
                        cache.add(info);
                        String uri = info.getUrlSource().getUri();
                        String uuid = info.getUUID();
                        mListPlayer.addUrl2(uri, uuid);
                    }
                }
            }
            cache.clear();
        }
        isEnd = false;
        isLoadingData = false;
        adapter.refreshData(datas);
        // Posted so the scroll happens after the adapter has taken the new data; it keeps the page
        // index that was current.
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecycler != null)
                    mRecycler.scrollToPosition(mCurrentPosition);
            }
        });
    }

    /**
     * 移除当前播放的视频
     */
    public void removeCurrentPlayVideo() {
        // If the last of two or more items is playing, the list first moves to the one before it.
        // With 5 items on index 4 it scrolls to 3, then index 4 is removed.
        stopPlay();
        if (mCurrentPosition == mDatas.size() - 1 && mDatas.size() >= 2)
            mRecycler.scrollToPosition(mCurrentPosition - 1);
        mDatas.remove(mCurrentPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * refreshData and removeCurrentPlayVideo use the adapter without a null
     * check, so call this first.
     */
    public void setAdapter(VideoListAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setRecyclerView(mRecycler);
        mRecycler.setAdapter(this.adapter);
        // From here on, mDatas refers to what the adapter returns as its data list.
        mDatas = this.adapter.getDataList();
    }

    /**
     * 当前播放，播放完是否继续播放同一位置
     *
     * @param contin true 为从上次播放位置开始播放
     */
    public void setContinuePostion(boolean contin) {
        // Read by onPrepared, the position ticks and pausePlay, which only act on page 0 when this
        // is true.
        this.mContinuePosition = contin;
    }

    public void setHasMore(boolean isHasMore) {
        // Used to tell the view up front whether further pages exist.
        this.isEnd = !isHasMore;
    }

    /**
     * @param result 加载结果
     *               设置加载结果
     */
    public void setLoadResult(String result) {
        // Stops any refresh, passes the result to the footer and schedules the snap-back 1 s
        // later. Any pending snap-back is replaced, so repeated calls leave one.
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.setLoadResult(result);
        }
        if (mCorrectRunnable != null) {
            removeCallbacks(mCorrectRunnable);
            postDelayed(mCorrectRunnable, 1000);
        }
        isLoadingData = false;
    }

    /**
     * @param onBackground true 为 APP 处于后台，否则 APP 处于显示
     */
    public void setOnBackground(boolean onBackground) {
        // Going to the background pauses without the icon. Coming back resumes unless the last
        // attempt failed.
        isOnBackground = onBackground;
        if (onBackground) {
            pausePlay(false);
        } else {
            if (!isError) {
                resumePlay();
            }
        }
    }

    public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    public void setPlayerCount(int playerCount) {
        // Passed straight to the player as its preload count.
        mListPlayer.setPreloadCount2(playerCount);
    }

}
