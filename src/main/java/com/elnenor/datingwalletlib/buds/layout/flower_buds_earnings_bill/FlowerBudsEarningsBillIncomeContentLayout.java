/*
 * Shows a list of BudsEarningsBillList rows inside a page-state switcher, with a pull-down header
 * that triggers a refresh and a load-more hook passed on from the adapter. The constructor shows
 * the loading page and builds a container holding the header and a BaseRecyclerView, but does not
 * attach it; setData later shows either the container or an inflated empty page. Each down event
 * resets the drag state through the recycler's dispatch hook. The touch listener then shifts the
 * header and the list margins while row 0 is fully visible. On release the header either closes or
 * stays open for a refresh until appendData closes it after a delay.
 */
package com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.buds.adapter.BudsLeafBillIncomeAdapter;
import com.elnenor.datingwalletlib.buds.customview.BaseRecyclerView;
import com.elnenor.datingwalletlib.buds.customview.BudsToRMBBillItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.frame.LoadingViewHelper;
import com.elnenor.datingwalletlib.frame.common.utils.DensityUtils;

import wallet.app.lib.IntegerIds;
import wallet.app.lib.LayoutIds;
import wallet.app.lib.ResourceIds;
import wallet.app.lib.StringIds;
import wallet.app.lib.module.callback.AdapterListener;
import wallet.app.lib.module.callback.recycler.listener.FabVisibilityAnimator;
import wallet.app.lib.module.callback.recycler.listener.RefreshListener;
import wallet.app.lib.module.callback.recycler.listener.TouchDispatchListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FlowerBudsEarningsBillIncomeContentLayout extends FrameLayout {

    private PageStatesSwitchLayout stateLayout;
    private FrameLayout.LayoutParams headerParams;
    private FrameLayout.LayoutParams contentParams;
    private LinearLayoutManager layoutManager;
    private BaseRecyclerView recyclerView;
    private int headerHeight;
    private float lastTouchY;
    /**
     * Raw vertical travel summed since the last down event, or since the current drag began; a
     * downward movement adds to it.
     */
    public float dragDistance;
    /**
     * Once set by the first pull it stays true, which freezes the header height and margins that
     * onMeasure captured.
     */
    private boolean pullStarted;
    private boolean dragging;
    private FabVisibilityAnimator loadMoreListener;
    private View headerView;
    /**
     * While set, every touch on the list is consumed. It covers each header animation, and also
     * the period after a refresh-triggering release until a later animation that clears it
     * finishes.
     */
    private boolean refreshBlocked;
    private RefreshListener refreshListener;
    private BudsLeafBillIncomeAdapter adapter;
    private FrameLayout container;
    /**
     * Posts requestLayout calls from animation frames onto the main looper.
     */
    private Handler postHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned at the end of the constructor; appendData posts the delayed header close to it.
     */
    private Handler delayHandler;
    /**
     * Marks that a move was consumed by the pull, so the recycler's last touch Y is rewritten only
     * once when the pull shrinks back to zero.
     */
    private boolean restoreTouchY;
    private int scrollState;
    /**
     * The list handed to the adapter at build time; later responses go to the adapter directly,
     * not through this field.
     */
    private ArrayList<BudsEarningsBillList.DataBean.RowsBean> rows;

    public FlowerBudsEarningsBillIncomeContentLayout(Context context) {
        this(context, null);
    }

    public FlowerBudsEarningsBillIncomeContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlowerBudsEarningsBillIncomeContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        stateLayout = new PageStatesSwitchLayout(getContext());
        addView(stateLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        stateLayout.showLoadingPage();
        initViews(context);
        delayHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shifts both top margins down by offset pixels over the duration_200 resource time, starting
     * from their current values; a zero offset starts nothing. Example: a fully open header at
     * margin 0 with 120 px height and offset 120 ends at -120, and the content moves from 120 to
     * 0. With keepLock true, the lock survives the final frame.
     */
    private void animateHeaderOffset(final int offset, final boolean keepLock) {
        if (offset != 0) {
            final int startMargin = headerParams.topMargin;
            final int startContentMargin = contentParams.topMargin;
            ValueAnimator animator = ValueAnimator.ofFloat(1)
                    .setDuration(getResources().getInteger(IntegerIds.duration_200));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rate = animation.getAnimatedFraction();
                    headerParams.topMargin = (int) (startMargin - offset * rate);
                    contentParams.topMargin = (int) (startContentMargin - offset * rate);
                    postHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.requestLayout();
                        }
                    });

                    // Touches are blocked on every frame before the last, so no drag can start
                    // mid-animation.
                    if (rate < 1)
                        refreshBlocked = true;
                    else {
                        if (!keepLock) refreshBlocked = false;
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * The container stays detached until setData shows it. setListeners relies on
     * setRecyclerViewSettings having run first.
     */
    private void initViews(Context context) {
        container = new FrameLayout(context);

        headerView = LayoutInflater.from(context).inflate(LayoutIds.dwl_pull_to_refresh_header, container, false);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(headerView);
        startHeaderAnimation();

        // Added after the header, the recycler draws on top in this FrameLayout; its top margin
        // uncovers the header during a pull.
        recyclerView = new BaseRecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(recyclerView);// 添加到开始添加的布局
        setupHeader();

        setRecyclerViewSettings(context);
        setListeners();
    }

    /**
     * A fixed negative pixel margin raises the empty block, whose params must be LinearLayout
     * params for the cast.
     */
    private void setEmptyTopMargin(LinearLayout dwlEmpty) {
        if (dwlEmpty != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dwlEmpty.getLayoutParams();
            layoutParams.topMargin = -42;
            dwlEmpty.setLayoutParams(layoutParams);
        }
    }


    /**
     * Acts only while row 0 is fully visible. After more than 5 dp of travel with no active drag,
     * it starts a drag and restarts the distance from zero. The header then moves at two thirds of
     * finger travel: 60 px dragged gives an offset of 40, so a 100 px header sits at margin -60
     * and the list at margin 40. A positive offset consumes the move.
     */
    private boolean handlePull(int scrollState, MotionEvent event) {
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            if (dragDistance > DensityUtils.dpToPx(5.0F, getContext()) && !dragging) {
                pullStarted = true;
                dragging = true;
                dragDistance = 0;
            }

            if (dragging) {
                int pullOffset = (int) (dragDistance / 1.5f);
                if (pullOffset < 0) pullOffset = 0;
                headerParams.topMargin = -headerHeight + pullOffset;
                contentParams.topMargin = pullOffset;
                recyclerView.requestLayout();
                // When the pull shrinks back to zero, the move is not consumed, so the recycler
                // scrolls again, and its last touch Y is reset so it does not measure from a stale
                // position.
                if (pullOffset == 0) {
                    restoreLastTouchY(event);
                    return false;
                }
                restoreTouchY = true;
                return true;
            }
        }
        return false;
    }

    /**
     * A down returns true, so the recycler's onTouchEvent skips it. Up and cancel release the pull
     * and then return false. Moves use raw screen Y, which does not change as the list shifts
     * under the finger.
     */
    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releasePull();
                break;
            case MotionEvent.ACTION_MOVE:
                float currY = event.getRawY();
                dragDistance += currY - lastTouchY;
                lastTouchY = event.getRawY();
                return handlePull(scrollState, event);
        }

        return false;
    }

    private void setListeners() {
        // handlePull reads this manager to check that row 0 is fully visible.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                adapter.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapter.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The adapter receives every touch, even while the lock consumes it.
                adapter.onTouch(v, event);
                if (refreshBlocked)
                    return true;

                return handleTouch(event);
            }
        });

        // Runs before the touch listener, so each gesture begins with no drag, zero distance and
        // the down's raw Y as reference.
        recyclerView.setIRecyclerViewOnDispatchTouchEvent(new TouchDispatchListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragDistance = 0;
                    lastTouchY = event.getRawY();
                    dragging = false;
                }
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false keeps the recycler's default fling behaviour.
                return false;
            }
        });

        adapter.setAdapterListener(new AdapterListener() {
            @Override
            public void onAction(int type) {

            }
        });
    }

    // 还原
    private void restoreLastTouchY(MotionEvent event) {
        // Reflection sets RecyclerView's private mLastTouchY to this event's Y, rounded by adding
        // 0.5 before truncating. Errors are printed, and the flag is cleared in every case.
        if (restoreTouchY) {
            try {
                Field declaredField = RecyclerView.class.getDeclaredField("mLastTouchY");
                declaredField.setAccessible(true);
                int lastTouchY = (int) (event.getY() + 0.5f);
                declaredField.set(recyclerView, lastTouchY);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            restoreTouchY = false;
        }
    }

    private void setupHeader() {
    }

    /**
     * A negative margin means the header was only partly pulled: it closes by margin plus height
     * and unlocks, so -30 with a 120 px header animates by 90. A margin of zero or more animates
     * the header to 0, keeps the lock and asks for a refresh. A tap leaves the margin at minus the
     * height, which gives offset 0 and no animation.
     */
    private void releasePull() {
        final int distance = headerParams.topMargin;
        if (distance < 0)
            animateHeaderOffset(distance + headerHeight, false);
        else {
            animateHeaderOffset(distance, true);
            if (refreshListener != null)
                refreshListener.onRefresh();
        }
    }

    /**
     * The header's frame animation starts once here, only if the image view exists and has a
     * drawable.
     */
    private void startHeaderAnimation() {
        RelativeLayout beauty_loading_bg_bill = headerView.findViewById(ResourceIds.beauty_loading_bg_bill);
        LoadingViewHelper.setupLoadingBackground(beauty_loading_bg_bill);
        ImageView mImageView = headerView.findViewById(ResourceIds.iv_refreshing_drawable_animation);
        if (mImageView != null) {
            LoadingViewHelper.setupLoadingImage(mImageView);
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) mImageView.getDrawable();
            if (mAnimationDrawable != null)
                mAnimationDrawable.start();
        }
    }


    /**
     * The empty initial list means the adapter has data before any response. Load-more calls reach
     * loadMoreListener only if it has been set by then.
     */
    private void setRecyclerViewSettings(Context context) {
        LinearLayoutManager linearLayoutManager;

        linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BudsLeafBillIncomeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        rows = new ArrayList<>();
        adapter.setData(rows);

        BudsToRMBBillItemDecoration itemDecoration = new BudsToRMBBillItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setLoadMoreListener(new FabVisibilityAnimator() {
            @Override
            public void onLoadMore() {
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore();
            }
        });
    }

    public void showLoading() {
        stateLayout.showStatePage(0);
    }

    public void setData(BudsEarningsBillList incomeDetail) {
        // A null response, null data, null rows or zero rows each show a newly inflated empty
        // page. Otherwise the container is shown and the rows, which must be an ArrayList at
        // runtime, go to the adapter.
        if (incomeDetail == null || incomeDetail.getData() == null || incomeDetail.getData().getRows() == null || incomeDetail.getData().getRows().size() == 0) {
            View view = LayoutInflater.from(getContext()).inflate(LayoutIds.dwl_bill_empty_layout, stateLayout, false);
            setEmptyTopMargin(view.findViewById(ResourceIds.ll_dwl_empty));
            TextView tvDwlBillEmptyDesc = view.findViewById(ResourceIds.tv_dwl_bill_empty_desc);
            // The int is taken as a string resource id by TextView's setText(int).
            tvDwlBillEmptyDesc.setText(StringIds.buds_earning_bill_empty_str);
            stateLayout.showEmpty(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            stateLayout.showContent(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ArrayList<BudsEarningsBillList.DataBean.RowsBean> data = (ArrayList<BudsEarningsBillList.DataBean.RowsBean>) incomeDetail.getData().getRows();
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }


    public void appendData(final BudsEarningsBillList incomeDetail) {
        // After the duration_200 delay, closes the header from its current position and clears the
        // touch lock. This is queued even when the response has no rows, so the header always closes.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Before the first measure pass headerParams is null, so the offset is 0 and
                // nothing animates.
                animateHeaderOffset(headerParams == null ? 0 : headerHeight + headerParams.topMargin, false);
            }
        }, getResources().getInteger(IntegerIds.duration_200));

        // Only a null response, null data or null rows skip the append; an empty list still
        // reaches the adapter.
        if (incomeDetail == null || incomeDetail.getData() == null || incomeDetail.getData().getRows() == null)
            return;

        ArrayList<BudsEarningsBillList.DataBean.RowsBean> rows = (ArrayList<BudsEarningsBillList.DataBean.RowsBean>) incomeDetail.getData().getRows();
        adapter.addData(rows);
    }


    /**
     * A null response or null data gives the adapter null; null rows are passed through as null
     * too.
     */
    public void refreshData(BudsEarningsBillList incomeDetail) {
        // 下拉刷新绑定时
        if (incomeDetail != null && incomeDetail.getData() != null) {
            adapter.refreshData((ArrayList<BudsEarningsBillList.DataBean.RowsBean>) incomeDetail.getData().getRows());
        } else
            adapter.refreshData(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Until a pull starts, every measure pass re-reads the header height, which is zero while the
     * container is detached, and parks the header one height above the top. The casts work because
     * container.addView converted the header's and recycler's plain params into FrameLayout
     * params.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!pullStarted) {
            headerParams = (LayoutParams) headerView.getLayoutParams();
            headerHeight = headerView.getMeasuredHeight();
            headerParams.topMargin = -headerHeight;
            headerView.setLayoutParams(headerParams);
            contentParams = (LayoutParams) recyclerView.getLayoutParams();
        }
    }

    public void setIRecyclerViewLoadMoreData(FabVisibilityAnimator loadMoreData) {
        this.loadMoreListener = loadMoreData;
    }

    /**
     * Called only when a release finds the header fully open; without a listener, the header still
     * stays open and locked.
     */
    public void setIRecyclerViewRefreshData(RefreshListener refreshData) {
        this.refreshListener = refreshData;
    }
}
