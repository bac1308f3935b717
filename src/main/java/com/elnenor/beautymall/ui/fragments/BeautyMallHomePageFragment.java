/*
 * Shows the mall home page: a pull-to-refresh list of topics fetched one page at a time, a badge
 * with the shopping bag count, toolbar buttons and a one-time guide bubble. initView sets up the
 * list and posts setRefreshing(true). The only caller of refreshTopicList is onRefresh, which
 * resets pageNum to 1 and replaces the list. onLoadMore increments pageNum and appends the next
 * page. Both requests build the same signed JSON body from the shared pageNum and pageSize fields,
 * so pageNum must be set before the body is built. Every network callback that touches the UI
 * first returns if the fragment is no longer added.
 */
package com.elnenor.beautymall.ui.fragments;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.StyleRes;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.TopicListAdapter;
import com.elnenor.beautymall.bean.beauty_mall.ProjectListBean;
import com.elnenor.beautymall.bean.beauty_mall.ShoppingBagNumBean;
import com.elnenor.beautymall.commutils.BMCheckNewTopic;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.event.IntegrationEvent;
import com.elnenor.beautymall.event.MallEventCodes;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.goods.ProjectDetailsActivity;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ShoppingBagActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.LoginUtils;
import com.elnenor.communityplayer.util.SPUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.BubblePopupWindow;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BeautyMallHomePageFragment extends BeautyMallBaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    public static final String TAG4 = BeautyMallHomePageFragment.class.getSimpleName();
    //分页变量初始化
    int pageNum = 1;
    /**
     * Items asked for per page. The refresh callback compares against a literal 5 rather than this
     * field, so both must change together.
     */
    int pageSize = 5;

    // 控件类成员变量
    private ImageView backImage;
    private TextView rightText;
    /**
     * Badge over the shopping bag button. requestShoppingBagNum fills and sizes it, and hides it
     * when the count is zero.
     */
    private TextView cartBadge;
    private IRecyclerView recyclerView;
    /**
     * Load-more footer owned by the list. Its status (GONE, LOADING, THE_END, ERROR) is what
     * onLoadMore checks through canLoadMore.
     */
    private IntegrationFooterView footerView;
    /**
     * Error panel that covers the list. It is shown only when a refresh fails before any
     * successful load; later failures show a toast instead.
     */
    private RelativeLayout loadingErrLayout;

    //instance类成员变量
    private TopicListAdapter topicAdapter;
    /**
     * Holds only the most recently received page, not the full list. After a load-more it is just
     * the page that was appended.
     */
    private List<ProjectListBean.DataBeanX.DataBean> topicList;
    private ProjectListBean.DataBeanX projectData;
    private AlphaImageView fabButton;
    /**
     * Stays true until the first successful refresh. It decides between the error panel and a
     * toast when a request fails.
     */
    private boolean firstLoad = true;
    private LinearLayout guideLayout;//新手引导页
    private View topView;
    private TextView titleText;
    private boolean compactTop = false;
    // 列表处理
    @Override
    public void onRefresh() {
        // Clears any THE_END or ERROR state left from earlier paging, since the list is about to
        // be rebuilt from page 1.
        footerView.setStatus(IntegrationFooterView.Status.GONE);
        refreshTopicList();
        // The bag count is requested only for a logged-in user, meaning a non-empty userId.
        if (!TextUtils.isEmpty(BeautyUser.userId)) {
            requestShoppingBagNum();
        }
    }

    @Override
    public void onLoadMore() {
        // Loads only when the footer reports it can load more and the adapter already has items.
        // This way a scroll on an empty list never asks for page 2 before page 1 has arrived.
        if (footerView.canLoadMore() && topicAdapter.getItemCount()>0) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadMoreTopicList();
        }
    }

    /**
     * Finds the views in rootView and wires the click handlers, so rootView must already be
     * inflated. initRecyclerView, called here, also schedules the first refresh.
     */
    protected void initView() {
        titleText = (TextView)rootView.findViewById(IdRes2.tv_home_page_title);

        titleText.setOnClickListener(this);

        backImage = (ImageView) rootView.findViewById(IdRes2.im_home_page_back);
        backImage.setOnClickListener(this);

        rightText = (TextView) rootView.findViewById(IdRes2.tv_home_page_right);
        rightText.setOnClickListener(this);

        fabButton = (AlphaImageView) rootView.findViewById(IdRes2.im_home_page_fab);
        fabButton.setOnClickListener(this);

        cartBadge = (TextView) rootView.findViewById(IdRes2.tv_home_page_angel);

        initRecyclerView();

        loadingErrLayout = (RelativeLayout) rootView.findViewById(IdRes2.rl_loading_err);

        guideLayout = (LinearLayout) rootView.findViewById(IdRes2.rl_home_page_guide);
        guideLayout.setOnClickListener(this);
        topView=  rootView.findViewById(IdRes2.rl_home_page_top);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.fragment_beauty_mall_homepage_bm, container, false);
        }
        // resumed comes from the base class. When it is set, views and data are taken as already
        // set up, and only initListener runs again.
        if (!resumed) {
            initView();
            initData();
        }
        initListener();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The order and bag buttons are guarded by ClickUtils.isFastClick
        // and open their screen only through the login and phone-binding check.
        int id = view.getId();
        // Back finishes the host activity through exitFinish, then resets the shared isFromWeb
        // flag.
        if (id == IdRes2.im_home_page_back) {
            ((BeautyMallBaseActivity) context).exitFinish();
            KeyConstant.isFromWeb = false;
        } else if (id == IdRes2.tv_home_page_right) {
            // 我的订单
            if (ClickUtils.isFastClick()) {
                // 发送事件总线
                EventBus.getDefault().post(new IntegrationEvent(MallEventCodes.eventType, MallEventCodes.eventCode));
                LoginUtils.checkLoginAndIsBindPhone((BeautyMallBaseActivity) context, MyOrderActivity.class);
            }
        } else if (id == IdRes2.im_home_page_fab) {
            // 购物袋
            if (ClickUtils.isFastClick()) {
                LoginUtils.checkLoginAndIsBindPhone((BeautyMallBaseActivity) context, ShoppingBagActivity.class);
            }
        } else if (id == IdRes2.tv_home_page_title) {
            // Tapping the title scrolls the list back to the first position.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    protected void initData() {
        // Passes the host activity to BMCheckNewTopic.browseNewTopic. It runs under the same
        // resumed check as initView.
        BMCheckNewTopic.browseNewTopic(getActivity());
    }

    protected void initListener() {
    }

    // 构造带签名的专题列表请求参数
    private String buildTopicListParams() {
        // Builds the request body for one topic page. The same timestamp is read once and placed
        // in both the map that UrlEncryption.getUrl turns into sign and the JSON, so the signed
        // values match the sent ones. For pageNum 2 and pageSize 5, the JSON holds pageNum "2",
        // pageSize "5", the timestamp, mallVersion and sign. A JSONException is only printed, and
        // whatever JSON was built is still returned.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("timestamp", timestamp);
        map.put("mallVersion", "20171225");
        String sign = UrlEncryption.getUrl(map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", String.valueOf(pageNum));
            jsonObject.put("pageSize", String.valueOf(pageSize));
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("mallVersion", 20171225);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf on a JSONObject gives its compact JSON text.
        String encryptString = String.valueOf(jsonObject);
        return encryptString;
    }

    private void refreshTopicList() {
        // Resets to the first page before the body is built, because load-more may have advanced
        // pageNum.
        pageNum = 1;
        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getProjectList(buildTopicListParams(), new RetrofitManager.ResultCallback<ProjectListBean>() {
            @Override
            public void onError(Call<ProjectListBean> call, Throwable t) {
                // A response can arrive after the fragment has left its activity. Returning here
                // avoids touching views or calling getString, which needs an attached fragment.
                if (!isAdded() || isDetached()) {
                    return;
                }
                BLog.e("error", "error===>>>" + t);
                // Stops the pull-to-refresh indicator whether the request succeeded or failed.
                recyclerView.setRefreshing(false);

                // Before any successful load the list is empty, so the error panel replaces it and
                // the bag button is hidden. After one success, the list stays and only a toast is
                // shown.
                if (firstLoad) {
                    fabButton.setVisibility(View.GONE);
                    TextView tv_loading_err = (TextView) loadingErrLayout.findViewById(IdRes2.tv_loading_err);
                    tv_loading_err.setText(StringRes2.bm_loading_err_no_internet);
                    loadingErrLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_err_no_internet_));
                }
            }

            @Override
            public void onSuccess(Call<ProjectListBean> call, Response<ProjectListBean> response) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                recyclerView.setRefreshing(false);

                // Success needs both HTTP 200 and a body code of 200. Anything else goes to the
                // failure branches below.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    fabButton.setVisibility(View.VISIBLE);
                    projectData = response.body().getData();

                    // isFirstInApp defaults to true. So the guide overlay and bubble appear on a
                    // successful refresh until showGuideBubble stores false.
                    boolean isFirstInApp = (boolean) SPUtils.get(BeautyMallConfig.mApplication, "isFirstInApp", true);
                    if (isFirstInApp) {
                        guideLayout.setVisibility(View.VISIBLE);
                        showGuideBubble();
                    }

                    loadingErrLayout.setVisibility(View.GONE);
                    topicList = projectData.getData();
                    // 加载的list不足一页时，footer显示the end
                    if (topicList != null && topicList.size() < 5 && topicList.size() > 0) {
                        footerView.setStatus(IntegrationFooterView.Status.THE_END);
                    }
                    // setData replaces the adapter contents with this first page.
                    topicAdapter.setData(topicList);
                    firstLoad = false;
                } else if (firstLoad) {
                    TextView tv_loading_err = (TextView) loadingErrLayout.findViewById(IdRes2.tv_loading_err);
                    tv_loading_err.setText(StringRes2.bm_loading_failed);
                    loadingErrLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_failed));
                }
            }
        });
    }

    /**
     * Fetches how many items are in the user's shopping bag and sizes the badge to match. The body
     * is signed the same way as the topic request, over userId and timestamp only. Errors are
     * ignored, so the badge keeps its previous state.
     */
    private void requestShoppingBagNum() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", BeautyUser.userId);
        map.put("timestamp", timestamp);
        String sign = UrlEncryption.getUrl(map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", BeautyUser.userId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encryptString = String.valueOf(jsonObject);
        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER).getShoppingBagNum(encryptString, new RetrofitManager.ResultCallback<ShoppingBagNumBean>() {
            @Override
            public void onError(Call<ShoppingBagNumBean> call, Throwable t) {
            }

            @Override
            public void onSuccess(Call<ShoppingBagNumBean> call, Response<ShoppingBagNumBean> response) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                ShoppingBagNumBean bean = response.body();
                if (response.code() == 200 && bean.getCode() == 200) {
                    // A count of 0 hides the badge. A count of 1 to 9 uses a square x28 by x28
                    // badge. Any other value, including 10 or more, uses the wider x36 by x28
                    // badge so more digits fit. For example, 7 gives a square badge reading "7",
                    // and 12 gives a wide one reading "12".
                    if (bean.getData() == 0) {
                        cartBadge.setVisibility(View.GONE);
                    } else if (bean.getData() > 0 && bean.getData() < 10) {
                        ViewGroup.LayoutParams layoutParams = cartBadge.getLayoutParams();
                        // getDimension returns pixels as a float; the cast drops the fraction.
                        layoutParams.width = (int) context.getResources().getDimension(DimenRes2.x28);
                        layoutParams.height = (int) context.getResources().getDimension(DimenRes2.x28);
                        cartBadge.setLayoutParams(layoutParams);

                        cartBadge.setVisibility(View.VISIBLE);
                        cartBadge.setText(String.valueOf(bean.getData()));
                    } else {
                        ViewGroup.LayoutParams layoutParams = cartBadge.getLayoutParams();
                        layoutParams.width = (int) context.getResources().getDimension(DimenRes2.x36);
                        layoutParams.height = (int) context.getResources().getDimension(DimenRes2.x28);
                        cartBadge.setLayoutParams(layoutParams);

                        cartBadge.setVisibility(View.VISIBLE);
                        cartBadge.setText(String.valueOf(bean.getData()));
                    }
                }
            }
        });
    }

    /**
     * Sets up the list with a linear layout, item spacing, the footer, the adapter and both
     * listeners, then schedules the refreshing state.
     */
    private void initRecyclerView() {
        recyclerView = (IRecyclerView) rootView.findViewById(IdRes2.rv_beauty_mall_homepage);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(context, DimenRes2.x10));
        // The footer belongs to the IRecyclerView. The cast requires its load-more footer to be an
        // IntegrationFooterView.
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        topicAdapter = new TopicListAdapter(context, this);
        recyclerView.setIAdapter(topicAdapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        // Posting delays setRefreshing(true) until the view has been attached and laid out. Both
        // listeners are already registered when it runs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
            }
        });

        topicAdapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Bundle bundle = new Bundle();
                // position indexes the adapter's data list directly. That item's id goes to the
                // detail screen as topicId.
                bundle.putLong("topicId", ((ProjectListBean.DataBeanX.DataBean) topicAdapter.getData().get(position)).getId());
                goToActivity3(ProjectDetailsActivity.class, bundle);

                //统计代码
                Map<String, Object> maps = new HashMap<>();
                // The clicked position is reported as a string under theme_position.
                maps.put("theme_position", String.valueOf(position));
                SensorStatisticsUtils.postSensorEventStatics("mall_theme_click", maps);
            }
        });
    }

    private void loadMoreTopicList() {
        // Advances to the next page before the body is built. Every failure path decrements it
        // again, so the next attempt asks for the same page: for example, 2 becomes 3, the request
        // fails, and it returns to 2.
        pageNum++;
        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getProjectList(buildTopicListParams(), new RetrofitManager.ResultCallback<ProjectListBean>() {
            @Override
            public void onError(Call<ProjectListBean> call, Throwable t) {
                // The rollback runs before the attached check, so pageNum is restored even if the
                // fragment has gone.
                pageNum--;
                if (!isAdded() || isDetached()) {
                    return;
                }
                BLog.e("error", "error===>>>" + t);
                footerView.setStatus(IntegrationFooterView.Status.ERROR);
                recyclerView.setRefreshing(false);
                ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_err_no_internet_));
            }

            @Override
            public void onSuccess(Call<ProjectListBean> call, Response<ProjectListBean> response) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                recyclerView.setRefreshing(false);
                ProjectListBean bean = response.body();
                if (response.code() == 200 && bean.getCode() == 200) {
                    // 拿到加载的list
                    topicList = bean.getData().getData();
                    // 若list的大小为0，即已经加载到最后
                    if (topicList != null && topicList.size() <= 0) {
                        footerView.setStatus(IntegrationFooterView.Status.THE_END);
                    } else {
                        footerView.setStatus(IntegrationFooterView.Status.GONE);
                        topicAdapter.addData(topicList);
                    }
                } else {
                    // A non-200 response also rolls the page back and puts the footer into ERROR.
                    pageNum--;
                    footerView.setStatus(IntegrationFooterView.Status.ERROR);
                    ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_err));
                }
            }
        });
    }
    @Override
    public void onActivityBackPress(boolean isReallyFinish) {
        super.onActivityBackPress(isReallyFinish);
    }

    /**
     * Sends END for the page timing that onResume starts. onDestroy sends END again.
     */
    @Override
    public void onPause() {
        super.onPause();
        //百度统计
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "专题精选", getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The badge count is requested again here only when resumed is set and a user is logged
        // in.
        if (resumed && !TextUtils.isEmpty(BeautyUser.userId)) {
            requestShoppingBagNum();
        }
    }

    @Override
    public void onResume() {
        // Starts the page timing and records a screen view each time the fragment resumes.
        super.onResume();
        //百度统计
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "专题精选", getContext(), BaseEvent.PagerProperty.FRAGMENT);
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P13_L1");

    }

    @Override
    public void onDestroy() {
        // Sends an END page event when the fragment is destroyed, in addition to the one sent from
        // onPause.
        super.onDestroy();
        //百度统计
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "专题精选", getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    // 对recyclerview的间距处理
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Bottom gap in pixels added below the items that qualify.
         */
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Resolves the dimension resource to whole pixels with getDimensionPixelSize.
         */
        public ItemSpacingDecoration(@DimenRes Context context, int spacingDimenRes) {
            this(context.getResources().getDimensionPixelSize(spacingDimenRes));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            // Adds a bottom gap only for adapter positions from 2 to itemCount - 3. For example,
            // with 10 items, positions 2 to 7 get the gap. NO_POSITION (-1) fails the first test,
            // so such a view gets none.
            if (childAdapterPosition > 1 && childAdapterPosition < adapter.getItemCount() - 2) {
                outRect.set(0, 0, 0, spacing);
            }
        }
    }

    // 显示新手引导气泡
    private void showGuideBubble() {

        // Does nothing while the fragment is being removed.
        if (!isRemoving()) {
            // When compactTop is set, topView is resized to full width and x154 high before the
            // bubble is anchored to it.
            if (compactTop) {
                ViewGroup.LayoutParams lp = topView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = (int) context.getResources().getDimension(DimenRes2.x154);
                topView.setLayoutParams(lp);
            }
            // Shows the guide bubble below topView, offset by x102 and x352. Dismissing it also
            // hides the guide overlay.
            PopupWindow bubblePopupWindow = new BubblePopupWindow(getContext(), LayoutRes2.bubbles_home_page_1);
            bubblePopupWindow.setBackgroundDrawable(getResources().getDrawable(DrawableRes2.bm_trips_theme));
            bubblePopupWindow.setAnimationStyle(StyleRes.bubble_pop_first);
            bubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    guideLayout.setVisibility(View.GONE);
                }
            });
            bubblePopupWindow.showAsDropDown(topView, (int) getResources().getDimension(DimenRes2.x102), (int) getResources().getDimension(DimenRes2.x352));
            // The first-run flag is cleared as soon as the bubble is shown, so later refreshes do
            // not show it again.
            SPUtils.put(BeautyMallConfig.mApplication, "isFirstInApp", false);
        }
    }
}
