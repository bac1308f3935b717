/*
 * Full-screen music picker: a row of type tabs over a ViewPager of per-type song lists, with a
 * filter panel of labels and a sliding per-label song list drawn over them. initLoadingView shows
 * a spinner, creates the MusicPresenter and starts MusicMapLoader. That loader reads the lists,
 * type names and local songs on a worker thread, then uses the main-thread handler to fill the tab
 * bar and the pager and scroll to the current song. Pages and label lists report item events
 * through playerListener and listItemListener, which drive the presenter and rebuild musicState,
 * the MusicRestoreState shared with the outer pager adapter and the inner list adapters.
 * Subclasses supply the data through the abstract loaders and follow UI events through the empty
 * hooks at the end.
 */
package com.elnenor.beautymusiclibs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.beautymusiclibs.adpter.AbsInnerListAdapter;
import com.elnenor.beautymusiclibs.adpter.InnerListAdapter;
import com.elnenor.beautymusiclibs.adpter.OuterPagerAdapter;
import com.elnenor.beautymusiclibs.adpter.TabAdapter;
import com.elnenor.beautymusiclibs.bean.AnimatorListeners;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;
import com.elnenor.beautymusiclibs.bean.PageTypeTabConfig;
import com.elnenor.beautymusiclibs.decoration.TabItemDecoration;
import com.elnenor.beautymusiclibs.callback.MusicInfoCallback;
import com.elnenor.beautymusiclibs.callback.MusicItemCallback;
import com.elnenor.beautymusiclibs.callback.MusicListHost;
import com.elnenor.beautymusiclibs.callback.MusicListener;
import com.elnenor.beautymusiclibs.callback.MusicPlaybackControl;
import com.elnenor.beautymusiclibs.callback.MusicProgressSource;
import com.elnenor.beautymusiclibs.callback.MusicTransferListener;
import com.elnenor.beautymusiclibs.callback.PlayerLifecycle;
import com.elnenor.beautymusiclibs.implementation.DebouncedClickListener;
import com.elnenor.beautymusiclibs.implementation.OnPageChangeListenerAdapter;
import com.elnenor.beautymusiclibs.j.MusicPresenter;
import com.elnenor.beautymusiclibs.utils.DimensionUtils;
import com.elnenor.beautymusiclibs.utils.MusicDurationItem;
import com.elnenor.beautymusiclibs.utils.ObjectAnimatorAssist;
import com.elnenor.beautymusiclibs.utils.RecyclerUtils;
import com.elnenor.beautymusiclibs.widget.MusicLabelListView;
import com.elnenor.beautymusiclibs.widget.MusicLabelPanel;
import com.elnenor.media.AVUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements its listener interfaces with default behavior and also hands out delegating listener
 * fields, so adapters reach subclass overrides; interface methods left unimplemented here fall to
 * concrete subclasses.
 */
public abstract class AbsMusicListView extends ConstraintLayout implements
        MusicPlaybackControl, PlayerLifecycle, MusicListener, MusicListHost {

    /**
     * Horizontal tab strip; tab position i matches typeList index i and pager page i, as both
     * adapters are built from typeList.
     */
    public RecyclerView tabBar;
    public ImageView cancelView;
    public GradientDrawable roundBackground;
    public ImageView filterView;
    /**
     * Filter panel of labels; non-null exactly while it is attached, which isLabelViewShowing and
     * handleBackPress rely on.
     */
    public MusicLabelPanel labelListView;
    /**
     * Pages are RecyclerViews tagged with their type name; refreshCurrentList, clearTypeState and
     * onPageSelected find them by that tag.
     */
    public ViewPager viewPager;
    public AppCompatImageView loadingView;
    public CircularProgressDrawable loadingDrawable;
    public TabAdapter tabAdapter;
    public OuterPagerAdapter outerAdapter;
    /**
     * Sliding list for one label; set from showMusicLabelList until removeLabelList, including
     * during the slide-out animation.
     */
    public MusicLabelListView musicLabelListView;
    public MusicPresenter musicPresenter;
    /**
     * Main-looper handler: the loader thread posts its UI work here, and onDetachedFromWindow
     * clears every pending callback.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tab titles in tab order, assigned on the loader thread before the UI post and read on the
     * main thread afterwards; null until the loader sets it.
     */
    public ArrayList<String> typeList;
    /**
     * Local songs as loaded, set in the main-thread post; handlePageSelected shows the empty
     * placeholder when it is null or empty.
     */
    ArrayList<MusicAdapter> localMusicList;
    /**
     * Snapshot of the current selection, replaced wholesale by updateMusicState, initMusicState
     * and the outer adapter's info callback, and set to null by clearTypeState when the type's
     * page is gone.
     */
    public MusicRestoreState musicState;

    @Nullable
    public PageTypeTabConfig tabConfig;

    /**
     * Set once the view leaves the window; the delayed select in scrollToSelectedMusic checks it
     * before touching the released presenter.
     */
    boolean detached;

    private TextView emptyView;
    private Thread loadThread;


    /**
     * Listener for the slide-down exit in hideMusicList, taken from the constructor's
     * AnimatorListeners.
     */
    public AnimatorListenerAdapter exitAnimatorListener;

    /**
     * Builds the whole layout in code through init; the tab config stored here is read later, when
     * the loader creates the tab adapter.
     */
    public AbsMusicListView(Context context, AnimatorListeners listeners) {
        super(context, null);
        listeners.getStartListener();
        this.exitAnimatorListener = listeners.getEndListener();
        this.tabConfig = listeners.getTabConfig();
        init();
    }

    /**
     * Adds the placeholder text once; a second call while it exists returns early, so every page
     * change can call this. It uses the same 172dp top margin as the pager, so it covers the list
     * area.
     */
    private void showEmptyView() {
        if (emptyView != null) {
            return;
        }
        emptyView = new TextView(getContext());
        emptyView.setText("空");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        emptyView.setTextColor(Color.DKGRAY);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.topMargin = DimensionUtils.toPx(172);
        addView(emptyView, layoutParams);
    }

    /**
     * Opens the label list only if the list has songs and none is open; during the previous list's
     * slide-out the field is still set, so a request then is ignored. The view starts one screen
     * width to the right and slides to 0 over 300 ms.
     */
    public void showMusicLabelList(String label, ArrayList<MusicAdapter> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (musicLabelListView != null) {
            return;
        }
        musicLabelListView = getMusicLabelListView();
        musicLabelListView.setTranslationX(ScreenUtils2.getScreenWidth());
        musicLabelListView.setOnTopBarListener(topBarListener);
        // Zero size with all four parent constraints lets ConstraintLayout stretch the view over
        // the full parent.
        LayoutParams layoutParams = new LayoutParams(0, 0);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        // Added after the pager and tabs, so it draws on top of them.
        addView(musicLabelListView, layoutParams);
        Drawable listBg = getMusicLabelListBg();
        if (listBg != null) {
            musicLabelListView.setBackground(listBg);
        }
        onLabelListShow();

        // The label list gets listItemListener, so its item events also update the main pages
        // through updateSelectionState and selectMusic.
        musicLabelListView.showLabels(label, list, listItemListener, lifecycleListener, musicAdapterCallback, handler);

        ObjectAnimatorAssist.Builder assist = new ObjectAnimatorAssist.Builder();
        assist.setTarget(musicLabelListView);
        assist.setDuration(300);
        assist.setEndValue(0.0F);
        assist.setStartValue(ScreenUtils2.getScreenWidth());
        assist.setPropertyName("translationX");
        assist.build().start();
    }

    /**
     * Slides the list back off the right edge; the view is removed only when the animation ends,
     * so the field stays non-null for those 300 ms.
     */
    private void hideMusicLabelList() {
        ObjectAnimatorAssist.Builder assist = new ObjectAnimatorAssist.Builder();
        assist.setTarget(musicLabelListView);
        assist.setDuration(300);
        assist.setEndValue((float) ScreenUtils2.getScreenWidth());
        assist.setStartValue(0.0F);
        assist.setPropertyName("translationX");
        assist.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeLabelList();
            }
        });
        assist.build().start();
    }

    /**
     * Removes at once with no animation; used at the end of the slide-out and by the filter button
     * in the list's top bar.
     */
    public void removeLabelList() {
        if (musicLabelListView != null) {
            removeView(musicLabelListView);
            musicLabelListView = null;
        }
    }

    /**
     * Removing the panel tells the presenter its panel is hidden, pairing with onPanelShown in
     * showLabelView.
     */
    public void removeLabelView() {
        if (labelListView != null) {
            removeView(labelListView);
            labelListView = null;
            if (musicPresenter != null) {
                musicPresenter.onPanelHidden();
            }
        }
    }

    public boolean isLabelListShowing() {
        return musicLabelListView != null;
    }

    public boolean isLabelViewShowing() {
        return labelListView != null;
    }

    private void removeEmptyView() {
        if (emptyView == null) {
            return;
        }
        removeView(emptyView);
        emptyView = null;
    }

    /**
     * Read each time showLabelView builds a panel.
     */
    public abstract List<MusicAdapter.MusicLabelAdapter> getLabelList();

    /**
     * A new instance each time the list opens; overrides can return a subclass.
     */
    public MusicLabelListView getMusicLabelListView() {
        return new MusicLabelListView(getContext());
    }

    /**
     * Used to seed musicState and by scrollToSelectedMusic; null means no song is preselected.
     */
    public abstract MusicAdapter getCurrentMusic();

    /**
     * Called on the main thread when a label is chosen or a page reports a ready file; null stops
     * onFileReady, and an empty list makes showMusicLabelList do nothing.
     */
    public abstract ArrayList<MusicAdapter> getMusicListByType(String musicTypeName);


    /**
     * Default duration is the item's selected length; updateMusicState and the presenter's
     * progress source both reach this through musicAdapterCallback, so an override changes both.
     */
    @Override
    public long getDuration(MusicAdapter info) {
        return info.getSelectDuration();
    }

    /**
     * Returns without change unless a state with a type exists and its wave state is 1 or 3. For
     * each tab whose title equals the stored type, it centers the tab, switches the pager and
     * scrolls the current page to the stored position; with a repeated title each match runs and
     * the last one stays selected.
     */
    protected void restoreSelection() {
        if (musicState == null) {
            return;
        }
        String musicType = musicState.getMusicType();
        int musicPosition = musicState.getPosition();
        if (TextUtils.isEmpty(musicType)) {
            return;
        }
        int musicPlayState = musicState.getWaveShowState();
        if (musicPlayState != 3 && musicPlayState != 1) {
            return;
        }
        for (int i = 0; i < typeList.size(); i++) {
            String type = typeList.get(i);
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            if (!musicType.equals(type)) {
                continue;
            }
            RecyclerUtils.centerOnIdle(tabBar, i);
            viewPager.setCurrentItem(i);
            if (outerAdapter != null) {
                RecyclerView recyclerView = (RecyclerView) outerAdapter.getCurrentView();
                RecyclerUtils.scrollToPositionPosted(recyclerView, musicPosition);
            }
        }
    }

    /**
     * Seeds musicState from the subclass's current song before the outer adapter is created, so
     * createOuterAdapter receives it; the play state starts at 0. With no current song the state
     * is left as it was.
     */
    private void initMusicState() {
        MusicAdapter musicInfo = getCurrentMusic();
        if (musicInfo == null) return;
        musicState = new MusicRestoreState();
        musicState.setStartDuration(musicInfo.getStartSecond());
        musicState.setWaveShowState(musicInfo.getWaveShowState());
        musicState.setMusicType(musicInfo.getResType());
        musicState.setPosition(musicInfo.getPosition());
        musicState.setRestoreTime(musicInfo.getSelectDuration());
        musicState.setMusicPlayState(0);
    }

    /**
     * Overridable; setOuterAdapter casts the result to OuterPagerAdapter, so an override must
     * return that type or a subclass of it.
     */
    public PagerAdapter createOuterAdapter(LinkedHashMap<String, ArrayList<MusicAdapter>> map) {
        return new OuterPagerAdapter(typeList, map, musicState, handler);
    }

    /**
     * Default item view is a DefaultWaveTask; the Nullable mark lets overrides return null.
     */
    @Override
    @Nullable
    public MusicDurationItem createView(MusicAdapter musicAdapter,
                                        int index,
                                        MusicItemCallback itemCallback) {
        return new MusicDurationItem.DefaultWaveTask(musicAdapter, index, itemCallback);
    }

    /**
     * Called when a range was chosen for a music item in the main list; does nothing by default.
     */
    public void onMusicRangeChanged(MusicAdapter musicAdapter, long index, long itemCallback) {

    }

    /**
     * Asks the page's adapter to refresh the play state at a position; a null view or adapter does
     * nothing. The adapter is cast to InnerListAdapter.
     */
    public void scrollInnerList(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return;
        }
        AbsInnerListAdapter adapter = (InnerListAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.refreshPlayState(position);
    }

    /**
     * Looks among the pager's attached children for the RecyclerView tagged with the stored type
     * and tells its adapter to restore the playing item; a stored play state of 2 is moved to 3
     * first. If no attached page carries that tag, the presenter is reset instead.
     */
    public void refreshCurrentList() {
        if (musicState == null) {
            return;
        }
        String type = musicState.getMusicType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        int musicPlayState = musicState.getMusicPlayState();
        if (musicPlayState == 2) {
            musicState.setMusicPlayState(3);
        }
        boolean resetIfMissing = false;
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewPager.getChildAt(i);
            if (!(child instanceof RecyclerView)) {
                continue;
            }
            if (!child.getTag().equals(type)) {
                continue;
            }
            RecyclerView recyclerView = (RecyclerView) child;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof InnerListAdapter) {
                ((InnerListAdapter) adapter).restorePlaying();
            }
            resetIfMissing = true;
            break;
        }
        if (!resetIfMissing) {
            resetPresenter();
        }
    }

    /**
     * All four callbacks are set before the adapter goes on the pager, so the pager never asks the
     * adapter for a page before they exist.
     */
    public void setOuterAdapter(LinkedHashMap<String, ArrayList<MusicAdapter>> musicList) {
        outerAdapter = (OuterPagerAdapter) createOuterAdapter(musicList);
        outerAdapter.setDownloadCallback(musicStateListener);
        outerAdapter.setPageCallback(playerListener);
        outerAdapter.setEventListener(lifecycleListener);
        outerAdapter.setMusicDurationProvider(musicAdapterCallback);
        viewPager.setAdapter(outerAdapter);
    }

    /**
     * Called on the loader thread, not the main thread; a null map is treated as empty.
     */
    @WorkerThread
    public abstract LinkedHashMap<String, ArrayList<MusicAdapter>> loadMusicMap();

    /**
     * Called on the loader thread; a non-empty result is added to the map as one more type, while
     * null or empty adds nothing.
     */
    @WorkerThread
    public abstract ArrayList<MusicAdapter> loadLocalMusic();

    /**
     * Called on the loader thread; a null result keeps the previous typeList, and an empty one
     * stops loading with the spinner still shown.
     */
    @WorkerThread
    public abstract List<String> getMusicTypeList();

    @Override
    public boolean shouldIntercept(MusicAdapter info, int index) {
        String path = info.getFilePath();
        return !TextUtils.isEmpty(path) || !AVUtils.isFileExist(path);
    }

    /**
     * Default reports ready at all times; the presenter's progress source reads this through
     * musicAdapterCallback.
     */
    @Override
    public boolean isPrepared() {
        return true;
    }

    /**
     * These presenter wrappers do nothing until initLoadingView has created the presenter.
     */
    public void startPresenter() {
        if (musicPresenter != null) {
            musicPresenter.start();
        }
    }

    public void pausePresenter() {
        if (musicPresenter != null) {
            musicPresenter.pause();
        }
    }

    public void stopPresenter() {
        if (musicPresenter != null) {
            musicPresenter.stop();
        }
    }

    public void resetPresenter() {
        if (musicPresenter != null) {
            musicPresenter.reset();
        }
    }

    /**
     * Runs the onInitView hook before any child exists, then builds the rounded background
     * drawable and the content.
     */
    public void init() {
        onInitView(getContext());
        roundBackground = new GradientDrawable();
        roundBackground.setShape(GradientDrawable.RECTANGLE);
        roundBackground.setColor(0xFFF5808E);
        roundBackground.setCornerRadius(DimensionUtils.toPx(33));

        initContent();
    }

    /**
     * Builds a new panel from getLabelList on each call, with no check for an open one; both
     * callers test labelListView first.
     */
    public void showLabelView() {
        labelListView = new MusicLabelPanel(getContext(), getLabelList());
        labelListView.setLableViewListener(labelViewListener);
        LayoutParams layoutParams = new LayoutParams(0, 0);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(labelListView, layoutParams);
        Drawable labelViewBg = getMusicLabelViewBg();
        if (labelViewBg != null) {
            labelListView.setBackground(labelViewBg);
        }
        onLabelViewShow();
        if (musicPresenter != null) {
            musicPresenter.onPanelShown();
        }
    }

    /**
     * Shows a full-size spinner, creates the presenter and starts the loader thread. The presenter
     * must exist before the loader's post runs, since scrollToSelectedMusic calls select on it;
     * the post also uses tabBar and viewPager, so initContent must have run by then.
     */
    public void initLoadingView() {
        loadingDrawable = new CircularProgressDrawable(getContext());
        loadingDrawable.setArrowEnabled(false);
        loadingDrawable.setCenterRadius(DimensionUtils.toPx(40));
        loadingDrawable.setStrokeWidth(DimensionUtils.toPx(4));
        loadingDrawable.setStrokeCap(Paint.Cap.ROUND);
        loadingDrawable.setColorSchemeColors(Color.WHITE);
        loadingView = new AppCompatImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        loadingView.setImageDrawable(loadingDrawable);
        addView(loadingView, layoutParams);
        loadingDrawable.start();
        musicPresenter = new MusicPresenter(getContext());
        // The progress source goes through musicAdapterCallback, so subclass overrides of
        // getDuration and isPrepared apply to the presenter too.
        musicPresenter.setProgressSource(new MusicProgressSource() {
            @Override
            public long getDuration(MusicAdapter adapter) {
                return musicAdapterCallback.getDuration(adapter);
            }

            @Override
            public boolean isPrepared() {
                return musicAdapterCallback.isPrepared();
            }
        });

        // The thread is kept so onDetachedFromWindow can interrupt it.
        loadThread = new Thread(new MusicMapLoader());
        loadThread.start();
    }

    /**
     * Places a container 98dp from the top; the tab bar inside is 50dp tall, vertically centered,
     * with a 38dp left margin.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initTabBar() {
        RelativeLayout tabBarContainer = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.topMargin = DimensionUtils.toPx(98);
        addView(tabBarContainer, layoutParams);
        tabBar = new RecyclerView(getContext());
        tabBar.setId(IdResources.music_type_bar);
        // No item animator, so changes to the tab selection redraw without change animations.
        tabBar.setItemAnimator(null);
        tabBar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabBar.addItemDecoration(new TabItemDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tabBar.setLayoutManager(layoutManager);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtils.toPx(50));
        layoutParams1.leftMargin = DimensionUtils.toPx(38);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, IdResources.music_null);
        tabBarContainer.addView(tabBar, layoutParams1);
    }

    /**
     * Both buttons share clickListener and touchListener; the cancel button is an 80dp square
     * centered horizontally, and the filter button an 80dp square on the right with 20dp and 19dp
     * padding.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initButtons() {
        cancelView = new ImageView(getContext());
        cancelView.setOnClickListener(clickListener);
        cancelView.setOnTouchListener(touchListener);
        cancelView.setImageResource(DrawableResources.music_ic_tab_cancel);
        LayoutParams layoutParams = new LayoutParams(DimensionUtils.toPx(80), DimensionUtils.toPx(80));
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.topMargin = DimensionUtils.toPx(3);
        addView(cancelView, layoutParams);

        int padding1 = DimensionUtils.toPx(20);
        int padding2 = DimensionUtils.toPx(19);

        filterView = new ImageView(getContext());
        filterView.setPadding(padding1, padding2, padding1, padding2);
        filterView.setOnClickListener(clickListener);
        filterView.setOnTouchListener(touchListener);
        filterView.setImageResource(DrawableResources.music_label_filter);
        LayoutParams layoutParams2 = new LayoutParams(DimensionUtils.toPx(80), DimensionUtils.toPx(80));
        layoutParams2.rightToRight = LayoutParams.PARENT_ID;
        layoutParams2.leftMargin = DimensionUtils.toPx(20);
        addView(filterView, layoutParams2);
    }

    /**
     * Clicks on the container itself also reach clickListener, which matches them to neither
     * button. Children are added in this order, so where they overlap the pager draws above the
     * buttons and tab bar.
     */
    public void initContent() {
        setOnClickListener(clickListener);
        Drawable contentBg = getMusicTypeListViewBg();
        if (contentBg != null) {
            setBackground(contentBg);
        }
        initButtons();
        initTabBar();
        initViewPager();
    }

    /**
     * Marks the view detached, releases the presenter, interrupts a loader still running and drops
     * every pending handler callback, which cancels a queued UI post or the 50 ms select if they
     * have not run yet.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        if (musicPresenter != null) {
            musicPresenter.release();
        }
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pages start 172dp from the top, below the buttons and tab bar; pageChangeListener keeps the
     * tab bar in step with swipes.
     */
    public void initViewPager() {
        viewPager = new ViewPager(getContext());
        viewPager.addOnPageChangeListener(pageChangeListener);
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerParams.topToTop = LayoutParams.PARENT_ID;
        pagerParams.topMargin = DimensionUtils.toPx(172);
        addView(viewPager, pagerParams);
    }

    /**
     * Closes one layer per press, topmost first: the label list slides out, else the filter panel
     * is removed at once, else the whole view slides down.
     */
    private void handleBackPress() {
        if (musicLabelListView != null) {
            hideMusicLabelList();
        } else if (labelListView != null) {
            removeView(labelListView);
            labelListView = null;
            if (musicPresenter != null) {
                musicPresenter.onPanelHidden();
            }
        } else {
            hideMusicList();
        }
    }

    /**
     * Slides the whole view down by one screen height in 300 ms; exitAnimatorListener decides what
     * happens at the end, as this class does not remove itself.
     */
    public void hideMusicList() {
        ObjectAnimatorAssist.Builder builder = new ObjectAnimatorAssist.Builder();
        builder.setTarget(this);
        builder.setDuration(300);
        builder.setEndValue((float) ScreenUtils2.getScreenHeight());
        builder.setStartValue(0.0F);
        builder.setPropertyName("translationY");
        builder.setListener(exitAnimatorListener);
        builder.build().start();
    }

    /**
     * Waits 50 ms after the adapters are set before centering the tab, switching the page and
     * scrolling to the song's position; a song whose type is not in typeList is skipped. The
     * presenter select runs only if the view is still attached.
     */
    private void scrollToSelectedMusic() {
        MusicAdapter musicInfo = getCurrentMusic();
        if (musicInfo == null) {
            return;
        }
        handler.postDelayed(() -> {
            if (!typeList.contains(musicInfo.getResType())) {
                return;
            }
            int idx = typeList.indexOf(musicInfo.getResType());
            RecyclerUtils.centerOnIdle(tabBar, idx);
            viewPager.setCurrentItem(idx);
            if (outerAdapter != null) {
                RecyclerView recyclerView = (RecyclerView) outerAdapter.getCurrentView();
                RecyclerUtils.scrollToPositionPosted(recyclerView, musicInfo.getPosition());
            }
            if (!detached) {
                musicPresenter.select(musicInfo, false);
            }
        }, 50);
    }

    /**
     * Keeps the outer adapter's copy of the state the same object as this view's after it is
     * rebuilt.
     */
    private void updateOuterAdapter() {
        if (outerAdapter == null) {
            return;
        }
        outerAdapter.setRestoreState(musicState);
    }

    /**
     * Toggles the empty placeholder: it is shown on the local-music page when that list is null or
     * empty, and removed on any other page. A position outside typeList leaves the name empty,
     * which counts as a non-local page.
     */
    private void handlePageSelected(int position) {
        if (typeList == null || typeList.isEmpty()) {
            return;
        }
        String musicTypeName = "";
        try {
            musicTypeName = typeList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean noLocalMusic = musicTypeName.equals("本地音乐");
        if (noLocalMusic) {
            if (localMusicList == null) {
                showEmptyView();
                return;
            }
            if (localMusicList.isEmpty()) {
                showEmptyView();
                return;
            }
        }
        removeEmptyView();
    }

    /**
     * Needs a non-null musicState. When the new item's position or type differs from the stored
     * one, the old mark is cleared first; for example, stored position 4 in type A and new
     * position 4 in type A match, so nothing is cleared and only selectMusic runs.
     */
    private void applySelection(MusicAdapter musicInfo, int index, int listType) {
        int position = musicInfo.getPosition();
        String type = musicInfo.getResType();
        int restorePos = musicState.getPosition();
        String restoreType = musicState.getMusicType();
        if (restorePos != position || !restoreType.equals(type)) {
            clearTypeState(musicInfo.getResType());
        }
        selectMusic(musicInfo, index, listType);
    }

    /**
     * Replaces musicState with a fresh object: index becomes the wave show state and listType the
     * play state, a clone of the item is stored, and the download state gets one of two codes
     * chosen by isDownloaded. The restore time comes from getDuration through
     * musicAdapterCallback.
     */
    private void updateMusicState(MusicAdapter musicInfo, int index, int listType) {
        musicState = new MusicRestoreState();
        musicState.setStartDuration(musicInfo.getStartSecond());
        musicState.setWaveShowState(index);
        musicState.setMusicType(musicInfo.getResType());
        musicState.setPosition(musicInfo.getPosition());
        musicState.setMusicPlayState(listType);
        MusicAdapter info = (MusicAdapter) musicInfo.clone();
        musicState.handleAdapter(info);
        musicState.setMusicDownloadState(musicInfo.isDownloaded() ? 111 : 555);
        musicState.setRestoreTime(musicAdapterCallback.getDuration(musicInfo));
    }

    /**
     * Full selection: rebuild the state, share it, switch to the item's tab and page, then scroll
     * and restore that page. updateSelectionState does the same without the tab switch, for events
     * that keep the current page.
     */
    private void selectMusic(MusicAdapter musicInfo, int index, int listType) {
        updateMusicState(musicInfo, index, listType);
        updateOuterAdapter();
        scrollToType(musicInfo);
        updateInnerAdapter(musicInfo);
    }

    private void updateSelectionState(MusicAdapter musicInfo, int index, int listType) {
        updateMusicState(musicInfo, index, listType);
        updateOuterAdapter();
        updateInnerAdapter(musicInfo);
    }

    /**
     * With no pager child tagged with the type, the selection is dropped completely: the state is
     * nulled in this view and in the outer adapter, and the presenter is reset. Otherwise only the
     * item at the stored position in that page is reset. The presenter reset has no null check, so
     * initLoadingView must have run.
     */
    private void clearTypeState(String musicType) {
        RecyclerView view = (RecyclerView) viewPager.findViewWithTag(musicType);
        if (view == null) {
            musicState = null;
            if (outerAdapter != null) {
                outerAdapter.setRestoreState((MusicRestoreState) null);
            }
            musicPresenter.reset();
            return;
        }
        AbsInnerListAdapter adapter = (InnerListAdapter) view.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.resetItem(musicState.getPosition());
    }

    /**
     * indexOf gives -1 for a type absent from typeList, and that value is passed on as is; any
     * exception from these calls is printed and ignored.
     */
    private void scrollToType(MusicAdapter musicInfo) {
        if (typeList == null || typeList.isEmpty()) {
            return;
        }
        try {
            int idx = typeList.indexOf(musicInfo.getResType());
            RecyclerUtils.centerOnIdle(tabBar, idx);
            viewPager.setCurrentItem(idx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the page the outer adapter reports as current, which scrollToType may just have
     * changed; it posts a scroll to the item's position and gives the page's adapter the new
     * state.
     */
    private void updateInnerAdapter(MusicAdapter musicInfo) {
        if (outerAdapter == null) {
            return;
        }
        RecyclerView view = (RecyclerView) outerAdapter.getCurrentView();
        if (view == null) {
            return;
        }
        int position = musicInfo.getPosition();
        RecyclerUtils.scrollToPositionPosted(view, position);
        AbsInnerListAdapter adapter = (InnerListAdapter) view.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.restoreState(musicState);
    }

    /**
     * Called when a main-page item attaches: if its type differs from the stored one, the stored
     * type's page clears its mark. A null or empty type, or no stored state, does nothing.
     */
    private void onTypeChanged(String state) {
        if (musicState == null) {
            return;
        }
        if (!TextUtils.isEmpty(state)) {
            String currentState = musicState.getMusicType();
            if (state.equals(currentState)) {
                return;
            }
            clearTypeState(currentState);
        }
    }

    /**
     * Loads the music lists off the main thread, then builds the tabs and pages on the main thread.
     */
    private class MusicMapLoader implements Runnable {
        @Override
        public void run() {
            LinkedHashMap<String, ArrayList<MusicAdapter>> musicMap = loadMusicMap();
            if (musicMap == null) {
                musicMap = new LinkedHashMap<>();
            }
            ArrayList<MusicAdapter> localMusic = loadLocalMusic();
            if (localMusic != null && !localMusic.isEmpty()) {
                // Local songs become one more map entry under the same literal key that
                // handlePageSelected checks.
                musicMap.put("本地音乐", localMusic);
            }
            List<String> types = getMusicTypeList();
            if (types != null) {
                typeList = new ArrayList<>(types);
            }
            // An empty type list ends the load here, before any post, so the spinner keeps
            // running; a null list passes this check.
            if (typeList != null && typeList.isEmpty()) {
                return;
            }
            // Likewise nothing is posted when the map is empty, and the spinner stays.
            if (!musicMap.isEmpty()) {
                LinkedHashMap<String, ArrayList<MusicAdapter>> finalMusicMap = musicMap;
                // All view and adapter work runs on the main thread. The state is seeded before
                // the outer adapter is made so the adapter receives it, and scrolling comes last,
                // once the pages exist.
                handler.post(() -> {
                    localMusicList = localMusic;
                    loadingDrawable.stop();
                    loadingView.setVisibility(View.GONE);
                    tabAdapter = new TabAdapter(typeList, tabConfig);
                    tabAdapter.setOnTabSelectListener(tabSelectListener);
                    tabBar.setAdapter(tabAdapter);
                    initMusicState();
                    setOuterAdapter(finalMusicMap);
                    scrollToSelectedMusic();
                });
            }
        }
    }

    /**
     * Press feedback: shrinks the touched button to 85% on down and restores it on up. Returning
     * false leaves the event to the button's own click handling; performClick here is called on
     * this container, which reaches clickListener with the container as the view.
     */
    View.OnTouchListener touchListener = (v, event) -> {
        if (v == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                v.setScaleY(1f);
                performClick();
                break;
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.85f);
                v.setScaleY(0.85f);
                break;
        }
        return false;
    };

    /**
     * Cancel closes the topmost layer through handleBackPress and then fires onCancelClick; filter
     * opens the panel only when none is shown, so repeated taps do not stack panels.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == null) {
                return;
            }
            if (v == cancelView) {
                handleBackPress();
                onCancelClick(getContext());
            }
            if (v == filterView) {
                if (labelListView == null) {
                    showLabelView();
                    onFilterClick(getContext());
                }
            }
        }
    };

    /**
     * The outer adapter reports a new state here; it replaces this view's state and is handed back
     * to the adapter, so both hold the same object.
     */
    MusicInfoCallback musicStateListener = new MusicInfoCallback() {
        @Override
        public void onInfo(MusicRestoreState musicState) {
            AbsMusicListView.this.musicState = musicState;
            if (outerAdapter != null) {
                outerAdapter.setRestoreState(musicState);
            }
        }
    };

    /**
     * Delegates every call back to this view's overridable methods; adapters and the presenter
     * hold this object rather than the view itself.
     */
    MusicListener musicAdapterCallback = new MusicListener() {
        @Override
        public long getDuration(MusicAdapter info) {
            return AbsMusicListView.this.getDuration(info);
        }

        @Override
        public MusicDurationItem createView(MusicAdapter musicAdapter, int index, MusicItemCallback itemCallback) {
            return AbsMusicListView.this.createView(musicAdapter, index, itemCallback);
        }

        @Override
        public void onProgress(MusicAdapter musicAdapter, long index, long itemCallback) {
            AbsMusicListView.this.onProgress(musicAdapter, index, itemCallback);
        }

        @Override
        public void onSourceChanged(MusicAdapter musicAdapter, String source) {
            AbsMusicListView.this.onSourceChanged(musicAdapter, source);
        }

        @Override
        public boolean shouldIntercept(MusicAdapter info, int index) {
            return AbsMusicListView.this.shouldIntercept(info, index);
        }

        @Override
        public boolean isPrepared() {
            return AbsMusicListView.this.isPrepared();
        }
    };

    /**
     * Forwards player lifecycle calls to this view's PlayerLifecycle methods, which concrete
     * subclasses implement where this class does not.
     */
    PlayerLifecycle lifecycleListener = new PlayerLifecycle() {

        @Override
        public void attachWithRestore(Context context, boolean isRestore) {
            AbsMusicListView.this.attachWithRestore(context, isRestore);
        }

        @Override
        public void detach(Context context) {
            AbsMusicListView.this.detach(context);
        }

        @Override
        public void attach(Context context) {
            AbsMusicListView.this.attach(context);
        }

        @Override
        public void onCreate(Context context) {
            AbsMusicListView.this.onCreate(context);
        }

        @Override
        public void onReset(Context context) {
            AbsMusicListView.this.onReset(context);
        }

        @Override
        public void onDestroy(Context context) {
            AbsMusicListView.this.onDestroy(context);
        }
    };

    /**
     * Events from the main pages. A new item first clears the old type's mark when its type
     * differs, and then its download task and music are handed to the presenter. onFileReady opens
     * the label list for the given type when the subclass returns a list for it.
     */
    MusicTransferListener playerListener = new MusicTransferListener() {
        @Override
        public void onTaskAttached(MusicAdapter musicAdapter, MusicPresenter.MusicDownloadTask itemNode, int position, int adapterType) {
            onTypeChanged(musicAdapter.getResType());
            musicPresenter.setTask(itemNode);
            musicPresenter.setMusic(musicAdapter);
            AbsMusicListView.this.onMusicChanged(musicAdapter);
        }

        @Override
        public void onFileReady(String musicType) {
            if (TextUtils.isEmpty(musicType)) {
                return;
            }
            ArrayList<MusicAdapter> musicList = getMusicListByType(musicType);
            if (musicList == null) {
                return;
            }
            showMusicLabelList(musicType, musicList);
        }

        @Override
        public void onItemStart(MusicAdapter musicInfo, int index, int listType) {

        }

        @Override
        public void onItemRange(MusicAdapter musicInfo, int startTime, int endTime, int index, int listType) {
            // The range goes to the presenter and to the onMusicRangeChanged hook, which receives
            // the start and end times.
            musicPresenter.setRange(startTime, endTime);
            AbsMusicListView.this.onMusicRangeChanged(musicInfo, startTime, endTime);
        }

        @Override
        public void onByteProgress(MusicAdapter musicAdapter, long progress, long musicDuration, int position, int adapterType) {

        }

        @Override
        public void onItemPaused(MusicAdapter musicInfo, int index, int listType) {
            musicPresenter.onPlayPaused();
        }

        @Override
        public void onItemResumed(MusicAdapter musicInfo, int index, int listType) {
            musicPresenter.stop();
        }

        @Override
        public void onItemFailed(MusicAdapter musicInfo, int index, int listType) {
            musicPresenter.onPlayFailed();
        }

        @Override
        public void onItemCancelled(MusicAdapter musicInfo, int index, int listType) {

        }

        @Override
        public void onItemCompleted(MusicAdapter musicInfo, int index, int listType) {

        }
    };

    /**
     * Events from the label list. Unlike playerListener, most events here also rebuild musicState
     * and update the main pages, so the pager mirrors what is chosen in the label list.
     */
    MusicTransferListener listItemListener = new MusicTransferListener() {

        @Override
        public void onTaskAttached(MusicAdapter musicAdapter, MusicPresenter.MusicDownloadTask itemNode, int position, int adapterType) {
            musicPresenter.setTask(itemNode);
            musicPresenter.setMusic(musicAdapter);
            AbsMusicListView.this.onMusicChanged(musicAdapter);
            // The first selection has no previous mark to clear; later ones go through
            // applySelection, which clears it when the item differs.
            if (musicState == null) {
                selectMusic(musicAdapter, position, adapterType);
            } else {
                applySelection(musicAdapter, position, adapterType);
            }
        }

        @Override
        public void onFileReady(String musicType) {

        }

        @Override
        public void onItemStart(MusicAdapter musicInfo, int index, int listType) {
            updateSelectionState(musicInfo, index, listType);
        }

        @Override
        public void onItemRange(MusicAdapter musicInfo, int startTime, int endTime, int index, int listType) {
            musicPresenter.setRange(startTime, endTime);
            updateSelectionState(musicInfo, index, listType);
        }

        @Override
        public void onByteProgress(MusicAdapter musicAdapter, long progress, long musicDuration, int position, int adapterType) {

        }

        @Override
        public void onItemPaused(MusicAdapter musicInfo, int index, int listType) {
            musicPresenter.onPlayPaused();
            updateSelectionState(musicInfo, index, listType);
        }

        @Override
        public void onItemResumed(MusicAdapter musicInfo, int index, int listType) {
            musicPresenter.stop();
            updateSelectionState(musicInfo, index, listType);
        }

        @Override
        public void onItemFailed(MusicAdapter musicInfo, int index, int listType) {
            musicPresenter.onPlayFailed();
            updateSelectionState(musicInfo, index, listType);
        }

        @Override
        public void onItemCancelled(MusicAdapter musicInfo, int index, int listType) {
            // Cancellation runs applySelection, which reads musicState and also switches the main
            // tab and page.
            applySelection(musicInfo, index, listType);
        }

        @Override
        public void onItemCompleted(MusicAdapter musicInfo, int index, int listType) {
            updateSelectionState(musicInfo, index, listType);
        }
    };

    /**
     * A tab tap scrolls the tab into view and switches the page; when the page changes, ViewPager
     * also calls pageChangeListener, which selects the tab.
     */
    TabAdapter.OnTabSelectListener tabSelectListener = new TabAdapter.OnTabSelectListener() {
        @Override
        public void onTabSelected(int position, String title) {
            RecyclerUtils.scrollChildInView(tabBar, position, true, true);
            viewPager.setCurrentItem(position);
            onTabClick(title, getContext());
        }
    };

    /**
     * Keeps the tab bar in step with the pager, refreshes the current page, gives that page's
     * adapter its type as the execution tag, then updates the empty placeholder. tabAdapter and
     * outerAdapter are both set in the loader's post before the pager has an adapter.
     */
    OnPageChangeListenerAdapter pageChangeListener = new OnPageChangeListenerAdapter() {
        @Override
        public void onPageSelected(int position) {
            RecyclerUtils.scrollChildInView(tabBar, position, true, true);
            tabAdapter.selectTab(position);
            Log.i("onPageSelected", "onPageSelected: ");
            outerAdapter.refreshCurrentPage();

            // The page is found by its tag, and only if the pager currently holds it as a child.
            RecyclerView recyclerView = (RecyclerView) viewPager.findViewWithTag(typeList.get(position));
            if (recyclerView != null) {
                Log.i("bbb", "1: ");
                String type = (String) recyclerView.getTag();
                AbsInnerListAdapter adapter = (InnerListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.setExecutionTag(type);
                    Log.i("bbb", "2: ");
                }
            }
            handlePageSelected(position);
        }
    };

    /**
     * Choosing a label opens its song list over the panel, which stays open underneath; cancel
     * removes the panel and notifies the presenter.
     */
    MusicLabelPanel.LabelSelectListener labelViewListener = new MusicLabelPanel.LabelSelectListener() {
        @Override
        public void onLabelSelected(String label) {
            showMusicLabelList(label, getMusicListByType(label));
            onLabelClick(label);
        }

        @Override
        public void cancel() {
            removeLabelView();
            onLabelViewCancel();
        }
    };

    /**
     * Back slides the list out. Filter drops the list at once, tells the presenter a panel is
     * shown and reopens the filter panel if it is not still open beneath.
     */
    MusicLabelListView.TopBarListener topBarListener = new MusicLabelListView.TopBarListener() {
        @Override
        public void onBack() {
            hideMusicLabelList();
            onLabelListBack();
        }

        @Override
        public void onFilter() {
            removeLabelList();
            if (musicPresenter != null) {
                musicPresenter.onPanelShown();
            }
            if (labelListView == null) {
                showLabelView();
            }
            onLabelListFilter();
        }
    };

    // Hooks of the list's own events (panels shown, buttons, tabs, labels), for subclasses to
    // follow; they do nothing here.

    protected void onInitView(Context context) {
    }

    protected void onLabelListShow() {
    }

    protected void onLabelViewShow() {
    }

    protected void onCancelClick(Context context) {
    }

    protected void onFilterClick(Context context) {
    }

    /**
     * Called from both listeners' onTaskAttached, after the presenter has the new task and music.
     */
    protected void onMusicChanged(MusicAdapter musicAdapter) {
    }

    protected void onTabClick(String title, Context context) {
    }

    protected void onLabelClick(String label) {
    }

    protected void onLabelViewCancel() {
    }

    protected void onLabelListBack() {
    }

    protected void onLabelListFilter() {
    }
}
