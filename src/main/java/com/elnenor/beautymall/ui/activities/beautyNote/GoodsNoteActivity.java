/*
 * Lists the beauty notes of one goods item in a pull-to-refresh, load-more recycler, paging from
 * the server ten notes at a time. The goods id and an optional clicked position come from the
 * intent. The first REFRESH scrolls that position into view once. On API 21 and up it is the
 * calling side of BeautyNotePhotoActivity's shared element transition. onActivityReenter stores
 * the returned start and current positions, and exitCallback uses them to swap the shared element
 * to the view and URL that GoodsNoteManager holds for the current position. GoodsNoteManager is
 * initialised with the adapter in initData and reset in exitFinish. Back first hides its
 * background if it is shown.
 */
package com.elnenor.beautymall.ui.activities.beautyNote;

import android.annotation.TargetApi;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.beautynote.GoodsNoteAdapter;
import com.elnenor.beautymall.bean.goods.GoodsBeautyNote;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.manager.beautynote.GoodsNoteManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.httphelper.ProjectHttpHelper;
import com.elnenor.beautymall.utils.status.StatusBarUtil;
import com.elnenor.beautymall.views.animator.ChangeItemAnimator;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class GoodsNoteActivity extends BeautyMallBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private long goodsId;
    private IRecyclerView recyclerView;
    private IntegrationFooterView footerView;
    private ImageView backButton;
    private TextView titleView;
    private GoodsNoteAdapter adapter;
    /**
     * 1-based page number sent with each request: reset to 1 on refresh, raised before a load-more
     * request and lowered again if that request fails.
     */
    private int page = 1;
    private int clickPosition;
    /**
     * Set when the intent carries "clickPosition", then cleared after the first successful
     * REFRESH, so the auto-scroll happens only once.
     */
    private boolean scrollToClicked;
    private int statusBarHeight;

    private void readIntent() {
        Intent intent = getIntent();
        // Without a goods id the activity calls exitFinish. readIntent still goes on to read
        // clickPosition, leaving goodsId at 0.
        if (intent.hasExtra("goodsIdToNote")) {
            goodsId = intent.getLongExtra("goodsIdToNote", 0);
        } else {
            exitFinish();
        }

        if (intent.hasExtra("clickPosition")) {
            clickPosition = intent.getIntExtra("clickPosition", 0);
            scrollToClicked = true;
        }
    }

    private void initRecyclerView() {
        recyclerView = (IRecyclerView) findViewById(IdRes2.recycle_goods_beauty_note);
        ChangeItemAnimator changeItemAnimator = new ChangeItemAnimator();
        changeItemAnimator.setChangeDuration(500);
        changeItemAnimator.setSupportsChangeAnimations(true);
        recyclerView.setItemAnimator(changeItemAnimator);
        //设置LoadMore Footer
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data. The first successful REFRESH fills it through setData,
        // and LOADMORE appends through addData.
        adapter = new GoodsNoteAdapter(null, this);
        recyclerView.setIAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadNotes(RequsetAction.REFRESH);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so a load-more asks for the next page; both
        // failure paths in loadNotes undo this increment.
        page++;
        loadNotes(RequsetAction.LOADMORE);
    }

    private enum RequsetAction {
        LOADMORE, REFRESH
    }

    private void loadNotes(final RequsetAction action) {
        // Requests ten notes for goodsId at the current page. A user id is sent only when
        // BeautyUser.userId is non-empty; otherwise null is passed. Both callbacks stop the
        // refresh spinner and close the waiting dialog.
        ProjectHttpHelper.getInstance().findPageGoodsNote(goodsId, 10, page, TextUtils.isEmpty(BeautyUser.userId) ? null : Long.parseLong(BeautyUser.userId), new ProjectHttpHelper.ProjectCallBack<GoodsBeautyNote>() {
            @Override
            public void onError(Call<GoodsBeautyNote> call, Throwable t) {
                recyclerView.setRefreshing(false);
                removeDialog();
                // Rolling back the page means the next load-more asks for the same page again. A
                // full-screen error shows only while the list is empty; otherwise a toast is used.
                if (action == RequsetAction.LOADMORE) { page--; }
                if (adapter.getItemCount() == 0) {
                    showHttpResult(HttpResult.NOINTERNET);
                } else {
                    showHttpResult(HttpResult.NONINTERNETMOVETOAST);
                }
            }

            @Override
            public void success(Call<GoodsBeautyNote> call, Response<GoodsBeautyNote> response) {
                removeDialog();
                recyclerView.setRefreshing(false);
                // Success needs both HTTP 200 and a 200 code in the body. Any other result is
                // treated like a failed load below.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    showHttpResult(HttpResult.SUCCESSED);
                    GoodsBeautyNote.DataBean data = response.body().getData();
                    List<GoodsBeautyNote.RowsBean> rows = data.getRows();
                    int total = data.getTotal();
                    switch (action) {
                        case REFRESH:
                            adapter.setData(rows);
                            footerView.setStatus(IntegrationFooterView.Status.GONE);
                            // After 400 ms the list scrolls to clickPosition + 2. If that item is
                            // past the last visible row it is smooth-scrolled into view; otherwise
                            // it is already laid out and scrollToCenter moves it to the middle.
                            if (scrollToClicked) {
                                scrollToClicked = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recyclerView != null) {
                                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                            if (layoutManager != null) {
                                                int last = layoutManager.findLastVisibleItemPosition();
                                                if (last < clickPosition + 2) {
                                                    recyclerView.smoothScrollToPosition(clickPosition + 2);
                                                } else {
                                                    scrollToCenter(clickPosition + 2);
                                                }
                                            }
                                        }
                                    }
                                }, 400);

                            } else {
                                recyclerView.setStartPosition(0);
                            }
                            break;
                        case LOADMORE:
                            // Non-empty rows are appended. An empty list with a non-zero total
                            // means every note has been loaded, so the footer shows THE_END. Null
                            // rows, or a total of zero, just hide the footer.
                            if (null != rows && rows.size() > 0) {
                                adapter.addData(rows);
                                footerView.setStatus(IntegrationFooterView.Status.GONE);
                            } else {
                                if (null != rows && rows.size() == 0 && total != 0) {
                                    footerView.setStatus(IntegrationFooterView.Status.THE_END);
                                } else {
                                    footerView.setStatus(IntegrationFooterView.Status.GONE);
                                }
                            }
                            break;
                    }
                } else {
                    if (action == RequsetAction.LOADMORE) { page--; }
                    if (adapter.getItemCount() == 0) {
                        showHttpResult(HttpResult.LOADINGFAILED);
                    } else {
                        showHttpResult(HttpResult.LOADINGFAILEDTOAST);
                    }
                }
            }
        });
    }

    private void scrollToCenter(int position) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                //index是当前position对应的child位置，通过getChildAt(int index)可以获取对应的child
                //getChildAt()的参数位置只针对当前已加载的item
                int index = position - (layoutManager.findFirstVisibleItemPosition() - 2);
                View childAt = recyclerView.getChildAt(index);
                if (childAt != null) {
                    //childAt的top、bottom表示child距离顶部的距离
                    int top = childAt.getTop();
                    int bottom = childAt.getBottom();
                    // Scrolls by the child's top minus the margin that would center it. Example:
                    // height 1000, top 600, bottom 800 gives a child height of 200 and a margin of
                    // (1000 - 200) / 2 = 400, so it scrolls 200 and the child's top lands at 400,
                    // centered.
                    recyclerView.smoothScrollBy(0, (top) - (recyclerView.getHeight() - (bottom - top)) / 2);
                }
            }
        }
    }

    @Override
    protected void initData() {
        titleView.setText(StringRes2.bm_string_beauty_note);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // The manager gets the adapter and status bar height, and later supplies the views and
        // URLs used by exitCallback.
        GoodsNoteManager.getInstance().init(this, adapter, 500L, statusBarHeight);
        showWaitingDialog();
        // The waiting dialog shows at once, and the first page is requested 400 ms later as a
        // REFRESH; loadNotes' callbacks close the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadNotes(RequsetAction.REFRESH);
            }
        }, 400);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void initView() {
        setActivityContentView(LayoutRes2.activity_goods_note);
        titleView = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        //获取传递过来的值
        readIntent();
        initRecyclerView();
    }

    @Override
    public void exitFinish() {
        super.exitFinish();
        // The manager's shared state is cleared after the base exit, so a later instance starts
        // from a clean init.
        GoodsNoteManager.getInstance().reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupExitTransition();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Extras returned by the photo activity, held from onActivityReenter until exitCallback
     * consumes them on the next mapping.
     */
    private Bundle reenterExtras;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupExitTransition() {
        setExitSharedElementCallback(exitCallback);
    }

    /**
     * Below API 21 the field is null; it is only registered from setupExitTransition, which
     * onCreate calls on API 21 and up.
     */
    private final SharedElementCallback exitCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new SharedElementCallback() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (reenterExtras != null) {
                int startPosition = reenterExtras.getInt("extra_start_position");
                int currentPosition = reenterExtras.getInt("extra_current_position");

                // The mapping changes only when the user swiped to another picture. The URL at
                // currentPosition is used as the name, matching the transition name the photo
                // activity sets before finishing.
                if (startPosition != currentPosition) {
                    final View newSharedElement = GoodsNoteManager.getInstance().getViews().get(currentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(GoodsNoteManager.getInstance().getUrls().get(currentPosition));
                        sharedElements.clear();
                        sharedElements.put(GoodsNoteManager.getInstance().getUrls().get(currentPosition), newSharedElement);
                    }
                }
                // Cleared after one use, so later exits from this activity keep their default
                // mapping.
                reenterExtras = null;
            }
        }
    } : null;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The returned extras are stored here and mapped later in exitCallback during the reenter
        // transition.
        reenterExtras = data.getExtras();
        postponeEnterTransition();
        // The reenter transition waits for the list's next pre-draw. The listener removes itself
        // so it runs once, then asks for a layout and starts the transition. Returning false skips
        // that frame's draw.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                recyclerView.requestLayout();
                startPostponedEnterTransition();
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start events are posted under both the FRAGMENT and ACTIVITY properties; onPause posts
        // the matching end events in reverse order.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "美人笔记", this, BaseEvent.PagerProperty.FRAGMENT);
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "美人笔记", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P16_L1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "美人笔记", this, BaseEvent.PagerProperty.ACTIVITY);
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "美人笔记", this, BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onBackPressed() {
        // While the manager's background is shown, Back only hides it; a second Back leaves
        // through exitFinish.
        if (GoodsNoteManager.getInstance().isBackgroundShown()) {
            GoodsNoteManager.getInstance().setBackgroundVisibility(View.GONE);
        } else {
            exitFinish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.img_mall_toolbar_back) {
            exitFinish();
        }
    }

}
