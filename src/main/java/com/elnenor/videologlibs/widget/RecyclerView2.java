/*
 * Wraps an LRecyclerView in a vertical LinearLayout and wires in a refresh header, a loading
 * footer and a parallax shift of ThemeItemView covers. Pull-to-refresh and load-more set the
 * refreshing or loadingMore flag and forward to the RefreshListener given through setRefreshCB.
 * Callers clear those flags with setRefreshIng and setLoading and end a refresh through refreshAt
 * or refreshItem. The caller's adapter is wrapped in an LRecyclerViewAdapter, and header views
 * need setAdapter to have run first. Parallax margins are recomputed on vertical scrolls and from
 * the child drawing order callback.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.utils.DimensionUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import app.lib.recycler.footer.DecorParams;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.ArrayList;

public class RecyclerView2 extends LinearLayout {
    /**
     * Half of what is left of the screen width after 132 and 546 on the 1080 scale; on a 1080-wide
     * screen where scaling leaves values unchanged, (1080 - 132 - 546) / 2 = 201. applyParallax
     * uses it as the reference top.
     */
    public static int sideOffset = (int) ((ScreenUtils2.width -
            DimensionUtils.scaleFromWidth1080(132) - DimensionUtils.scaleFromWidth1080(546)) / 2.0f);
    public static int contentWidth = ScreenUtils2.width - DimensionUtils.scaleFromWidth1080(132);

    static {
        int width = ScreenUtils2.width;
        DimensionUtils.scaleFromWidth1080(132);
        DimensionUtils.scaleFromWidth1080(546);
    }

    private LRecyclerView recyclerView;
    private ActivityLoadingFooter footView;
    private LRecyclerViewAdapter adapter;
    private float parallaxFactor = 0.09f;
    private RefreshListener refreshCallback;
    /**
     * Item count that fits in contentWidth: at unit scale 948 / 546 is 1 in integer division, and
     * 1 + 0.5 truncates back to 1.
     */
    private int threshold = (int) (contentWidth / DimensionUtils.scaleFromWidth1080(546) + 0.5f);
    private Boolean refreshing = false;
    private boolean loadingMore = false;


    public RecyclerView2(Context context) {
        super(context);
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        new ArrayList<>();
        initViews();
    }

    public RecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        new ArrayList<>();
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        OverScroller overScroller = new OverScroller(getContext());
        NestedScrollingParentHelper nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        recyclerView = new LRecyclerView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(getContext());
        recyclerView.setRefreshHeader(refreshHeaderView);
        footView = new ActivityLoadingFooter(getContext(), RelativeLayout.CENTER_IN_PARENT);
        recyclerView.setLoadMoreFooter(footView);
        addView(recyclerView);
        // setRefreshCB must be called before the user can pull or reach the end, since both
        // lambdas call refreshCallback without a null check.
        recyclerView.setOnRefreshListener(() -> {
            refreshing = true;
            refreshCallback.refresh();
        });
        recyclerView.setOnLoadMoreListener(() -> {
            loadingMore = true;
            refreshCallback.loadMore();
        });
        recyclerView.addOnScrollListener(scrollListener);
        // Returns drawingIndex unchanged, so drawing order is kept and the callback only serves as
        // a per-draw hook. With more than threshold + 2 items, parallax runs only when childCount
        // is threshold + 1 or threshold + 2. Shorter lists apply it on every call.
        recyclerView.setChildDrawingOrderCallback((childCount, drawingIndex) -> {
            if (recyclerView.getAdapter().getItemCount() > threshold + 2) {
                if (childCount == threshold + 1 || childCount == threshold + 2) {
                    applyParallax(recyclerView);
                }
            } else {
                applyParallax(recyclerView);
            }
            return drawingIndex;
        });
    }


    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scrolls with no vertical movement skip the recomputation.
            if (parallaxEnabled && dy != 0) applyParallax(recyclerView);
        }
    };
    private boolean parallaxEnabled = true;

    public Boolean isLoadingMore() {
        return loadingMore;
    }

    public void refreshAt(int position) {
        // Tolerates a null adapter, whereas refreshItem requires setAdapter to have been called.
        recyclerView.refreshComplete(position);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration mItemDoration) {
        recyclerView.addItemDecoration(mItemDoration);
    }

    public interface RefreshListener {
        void refresh();

        void loadMore();
    }

    public Boolean isRefreshing() {
        return refreshing;
    }

    public void refreshItem(int position) {
        recyclerView.refreshComplete(position);
        adapter.notifyDataSetChanged();
    }


    public LRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public ActivityLoadingFooter getFootView() {
        return footView;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        if (adapter != null) return adapter.getInnerAdapter();
        else return null;
    }

    public LRecyclerViewAdapter getLRecyclerViewAdapter() {
        return adapter;
    }

    public LRecyclerView getRecylerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call builds a new wrapper, so header views added before belong to the previous
        // wrapper.
        this.adapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(this.adapter);
    }

    public void setHeadView(View rewardDialog) {
        // Requires setAdapter first; adapter is null until then.
        adapter.addHeaderView(rewardDialog);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLoading(Boolean b) {
        loadingMore = b;
    }

    public void setOnNetWorkErrorListener(DecorParams listener) {
        // A click switches the footer to Loading and then calls retry. applyState clears the
        // footer's click listener on Normal, Loading and NoMore, so the listener lasts only until
        // the next such state.
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                footView.showLoading();
                listener.retry();
            }
        });

    }

    public void setRefreshCB(RefreshListener refreshListener) {
        refreshCallback = refreshListener;
    }

    public void setRefreshIng(Boolean b) {
        refreshing = b;
    }

    // Shifts each item's cover image by its distance from sideOffset to give a parallax effect.
    public void applyParallax(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View item = recyclerView.getChildAt(i);
                if (item instanceof ThemeItemView) {
                    ThemeItemView fi = ((ThemeItemView) item);
                    // coverImage must carry FrameLayout.LayoutParams, or this cast throws
                    // ClassCastException.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fi.coverImage.getLayoutParams();
                    int top = fi.getTop();
                    float f = 0;
                    // Both inner branches compute sideOffset - top, so the margin is base +
                    // (sideOffset - top) * 0.09 on either side. Example: sideOffset 201 and base
                    // -687 (height 1920 at unit scale) give -678 for top 101 and -696 for top 301.
                    if (top < sideOffset) {
                        if (top < 0) {
                            f = -top + sideOffset;
                        } else
                            f = sideOffset - top;
                        f = -(ScreenUtils2.height - DimensionUtils.scaleFromWidth1080(546)) / 2.f + f * parallaxFactor;
                    } else {
                        f = -(ScreenUtils2.height - DimensionUtils.scaleFromWidth1080(546)) / 2.f - (top - sideOffset) * parallaxFactor;
                    }
                    // The cast truncates toward zero, so -695.5 becomes -695.
                    params.topMargin = (int) f;
                    fi.coverImage.setLayoutParams(params);
                }
            }
        }
    }
}
