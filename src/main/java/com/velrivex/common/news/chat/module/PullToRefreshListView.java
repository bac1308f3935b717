/*
 * Gives a ListView an elastic pull at either end. While the finger drags past the top or bottom, a
 * spacer header or footer grows to a fraction of the drag, and on release it shrinks back one
 * pixel at a time. onScroll records the first and last visible positions, and onTouchEvent checks
 * them to decide whether a drag starts a pull down or a pull up; the pullDown and pullUp flags
 * carry that choice across move events until release. A pull down that goes far enough with
 * refresh enabled shows a progress bar and, on release, calls the RefreshListener, and the caller
 * hides the bar again with hideProgressBar. During a shrink the scheduler thread only posts
 * messages, and the Handler makes the layout changes on its own thread.
 */
package com.velrivex.common.news.chat.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.DisplayUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "PullToRefreshListView";

    /**
     * Set from the move that starts a pull down until release, or until the finger goes back above
     * downY; setPullType sets this flag and clears pullUp, so a drag starts at most one direction.
     */
    private boolean pullDown;
    private boolean pullUp;

    private MessageProgressBar progressBar;

    /**
     * Finger y recorded on the move that starts a pull, then held while the pull lasts; the spacer
     * height is taken from the distance to it.
     */
    private int downY;
    private int upY;

    /**
     * Kept by onScroll; lastVisibleItem is one past the last visible position, so it equals
     * getCount() when the final row is on screen.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;


    /**
     * Zero-height view at the top of headerLayout; onTouchEvent sets its height while dragging and
     * the handler shrinks it back. It is null when the list was built without pull down.
     */
    private View headerSpacer;
    private RelativeLayout headerLayout;
    private View footerSpacer;

    /**
     * Replaced on each startShrink and shut down by the handler once the spacer reaches zero
     * height.
     */
    private ScheduledExecutorService scheduler;

    private ScrollListener scrollListener;

    /**
     * Off by default, so a pull only stretches the header; setPullToRefreshEnable(true) is needed
     * before the progress bar or the refresh callback can appear.
     */
    private boolean pullToRefreshEnabled = false;

    @SuppressWarnings("unused")
    private int scrollState;

    // Shrinks the header (1) or footer (2) spacer by one pixel per message until it is gone
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerSpacer.getLayoutParams();
                    // Messages already queued can still arrive after the height reaches zero, and
                    // this guard keeps it from going negative.
                    if (lp.height > 0) lp.height--;
                    headerSpacer.setLayoutParams(lp);
                    headerSpacer.invalidate();
                    if (lp.height <= 0)
                        scheduler.shutdownNow();
                    break;

                case 2:
                    if (footerSpacer != null) {
                        AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerSpacer.getLayoutParams();
                        if (params.height > 0) params.height--;
                        footerSpacer.setLayoutParams(params);
                        footerSpacer.invalidate();
                        if (params.height <= 0)
                            scheduler.shutdownNow();
                    }
                    break;
            }
        }
    };

    /**
     * XML inflation turns on both pull directions.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(true, true);
    }

    public PullToRefreshListView(Context context, boolean pullDown, boolean pullUp) {
        super(context);
        initViews(pullDown, pullUp);
    }

    /**
     * A direction passed as false leaves its spacer null; onTouchEvent checks headerSpacer before
     * starting a pull down, and the footer paths check footerSpacer.
     */
    private void initViews(boolean pullDown, boolean pullUp) {
        if (pullDown) {
            setOnScrollListener(this);
            headerLayout = new RelativeLayout(getContext());
            headerLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
            addHeaderView(headerLayout);

            headerSpacer = new View(getContext());
            headerSpacer.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
            headerSpacer.setLayoutParams(new RelativeLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0));
            headerLayout.addView(headerSpacer);

            // The bar sits at the bottom centre of headerLayout, under the space the spacer opens
            // above it.
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.topMargin = DisplayUtils.scaleSize(20);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progressBar = new MessageProgressBar(getContext());
            progressBar.setId(R.id.chatpage_emoji_progress);
            progressBar.setVisibility(GONE);
            headerLayout.addView(progressBar, rllp);

        }

        if (pullUp) {
            setOnScrollListener(this);
            footerSpacer = new View(getContext());
            footerSpacer.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
            footerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            addFooterView(footerSpacer);
        }
    }

    public void setHeadandTailViewViewBackgroundColor(int color) {
        if (headerSpacer != null) headerSpacer.setBackgroundColor(color);
        if (footerSpacer != null) footerSpacer.setBackgroundColor(color);
    }

    public void setPullToRefreshEnable(boolean pullToRefreshEnable) {
        this.pullToRefreshEnabled = pullToRefreshEnable;
    }

    private RefreshListener refreshListener;

    public void setPullToRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Needed after a refresh, because the release that calls onRefresh leaves the bar visible.
     */
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Overloads the framework setter: the list itself stays the AbsListView scroll listener and
     * forwards each event here as onScroll2 and onScrollStateChanged2.
     */
    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDown || pullUp) {
                    if (isPullDown()) {
                        // Refresh fires only if the bar is showing, refresh is enabled and
                        // headerLayout is taller than the bar by more than scaleSize(40);
                        // otherwise the bar is hidden. In both cases the header shrinks and the
                        // pull ends.
                        if (progressBar.getVisibility() == View.VISIBLE && pullToRefreshEnabled && (headerLayout.getHeight() - progressBar.getHeight() > DisplayUtils.scaleSize(40))) {
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        } else progressBar.setVisibility(View.GONE);
                        startShrink(1);
                        setPullDownState(!pullDown);
                    } else if (isPullUp()) {
                        startShrink(2);
                        setPullUpState(!pullUp);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull down starts when the top row is showing and a header exists, and downY
                // comes from that first move. A pull up starts when the last row is visible but
                // the first is not, so the list has scrolled.
                if (!pullDown && headerSpacer != null && firstVisibleItem == 0) {
                    downY = (int) ev.getY();
                    setPullType(1);
                } else if (!pullUp && lastVisibleItem == getCount() && firstVisibleItem != 0) {
                    upY = (int) ev.getY();
                    setPullType(2);
                }

                if (pullDown || pullUp) {
                    if (pullDown) {
                        int offset = (int) ev.getY() - downY;
                        // Dragging back past the start point ends the pull, and a later move can
                        // start a new one from its own y.
                        if (offset < 0) setPullDownState(!pullDown);
                        else {
                            // The spacer grows at 35% of the drag, so 200 px down gives a 70 px
                            // spacer.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int) (offset * 0.35F));
                            this.headerSpacer.setLayoutParams(lp);
                            this.headerSpacer.invalidate();
                            // getHeight reflects the last layout pass, so the bar appears on the
                            // move after the header has grown past scaleSize(80).
                            if (headerLayout.getHeight() > DisplayUtils.scaleSize(80) && pullToRefreshEnabled)
                                progressBar.setVisibility(View.VISIBLE);
                            else
                                progressBar.setVisibility(View.GONE);
                        }
                    } else if (pullUp) {
                        // For a pull up, upward motion counts as positive, so the offset is upY
                        // minus the current y.
                        int downY = (int) ev.getY();
                        int offset = upY - downY;
                        if (offset < 0) setPullUpState(!pullUp);
                        else {
                            if (footerSpacer != null) {
                                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (offset * 0.35F));
                                footerSpacer.setLayoutParams(params);
                                footerSpacer.invalidate();
                            }
                        }
                    }
                }

                break;
        }

        // The list's own scrolling still handles every event.
        return super.onTouchEvent(ev);
    }

    // Sends the given handler message every 0.5 ms, replacing any shrink still running.
    private void startShrink(final int what) {
        // Stops a shrink still running so that only one scheduler posts at a time.
        if (scheduler != null) scheduler.shutdownNow();
        scheduler = Executors.newScheduledThreadPool(1);
        // The period of 500000 ns is 0.5 ms, so a 70 px spacer takes about 70 messages, roughly 35
        // ms, to close.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(what);
            }
        }, 0, 500000, TimeUnit.NANOSECONDS);
    }

    private synchronized void setPullDownState(boolean state) {
        this.pullDown = state;
    }

    public boolean isPullDown() {
        return pullDown;
    }

    private synchronized void setPullUpState(boolean state) {
        this.pullUp = state;
    }

    public boolean isPullUp() {
        return pullUp;
    }

    /**
     * Type 1 selects pull down and type 2 pull up, each clearing the other; any other value
     * changes nothing.
     */
    private synchronized void setPullType(int type) {
        switch (type) {
            case 1:
                pullDown = true;
                pullUp = false;
                break;

            case 2:
                pullDown = false;
                pullUp = true;
                break;
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (scrollListener != null) scrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) scrollListener.onScrollStateChanged2(view, scrollState);
    }

    public interface ScrollListener {
        void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged2(AbsListView view, int scrollState);
    }
}
