/*
 * Shows a paged list of window goods for the user id passed in the intent, with pull-to-refresh
 * and load-more. onRefresh resets page to 1, starts a permission request that sets the adapter
 * title and role and shows or hides the add-link bar, and posts a first-page list request tagged
 * DOWN. onLoadMore increments page and requests with UP. The shared page and totalCount fields
 * steer the callbacks: DOWN replaces the adapter data and toggles the empty view, UP appends, and
 * failures go through loadFailed. Tapping an item opens the details screen, and the add-link bar
 * opens AddGoodsLinkActivity with the same user id.
 */
package com.elnenor.beautymall.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.goods.adapter.GoodsAdapter;
import com.elnenor.beautymall.goods.bean.GoodsBean;
import com.elnenor.beautymall.goods.bean.PermissionResultBean;
import com.elnenor.beautymall.goods.utils.GoodsConstant;
import com.elnenor.beautymall.goods.utils.OkHttpManager;
import com.elnenor.beautymall.goods.utils.OkHttpUICallback;
import com.elnenor.beautymall.goods.views.PageStatusView;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.params.RequestBodyFactory;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.NetWorkUtils;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.beautymall.views.irecyclerview.WindowFooterView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import retrofit2.Response;

public class AddGoodActivity extends BeautyMallWindowGoodBaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener, GoodsAdapter.OnItemClickListener, PageStatusView.NetOffClickListener {

    private static final String logTag = AddGoodActivity.class.getSimpleName();
    private IRecyclerView recyclerView;
    private TextView titleView;

    private AlphaImageView backView;
    private GoodsAdapter adapter;
    private WindowFooterView footerView;
    /**
     * One-based index of the page last requested; onLoadMore raises it before requesting, and
     * loadFailed lowers it again after a failed UP request.
     */
    private int page = 1;
    /**
     * Total reported by the last successful list response. While it is 0 or below, a refresh
     * without network shows the net-off page; otherwise the list already on screen stays.
     */
    private int totalCount = 0;
    private String userId;
    private LinearLayout addLinkLayout;
    private String title;
    private PageStatusView statusView;
    private FrameLayout container;


    /**
     * DOWN marks a first-page load that replaces the list; UP marks a further page that is
     * appended to it.
     */
    private enum ActionState {
        UP, DOWN
    }

    /**
     * Stops the refresh spinner and switches the status view to its net-off page; a failed
     * first-page request ends here.
     */
    private void initLayoutInflater() {
        recyclerView.setRefreshing(false);
        statusView.setNetOffView();
    }

    /**
     * Does the same as initLayoutInflater, and also dismisses the base activity's waitDialog and
     * registers this activity as the net-off click listener so that a tap runs onRetryClick.
     */
    private void initWaitDialog() {
        waitDialog.dismiss();
        recyclerView.setRefreshing(false);
        statusView.setNetOffView();
        statusView.setOnNetOffClickListener(this);
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(this);
        // Item clicks are wired only if initViews has already created the adapter.
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
        }
        addLinkLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        setContentView(LayoutRes2.activity_add_goods);
        recyclerView = (IRecyclerView) findViewById(IdRes2.add_goods_recycler);
        titleView = (TextView) findViewById(IdRes2.tv_title);
        backView = (AlphaImageView) findViewById(IdRes2.iv_back);
        // The load-more footer belongs to the recycler view; its status is what onLoadMore checks
        // before it requests another page.
        footerView = (WindowFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // recyclerView 垂直列表布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; the first DOWN response fills it through setData.
        adapter = new GoodsAdapter(this.getApplicationContext(), null);
        recyclerView.setIAdapter(adapter);

        addLinkLayout = (LinearLayout) findViewById(IdRes2.ll_add_link);
        container = (FrameLayout) findViewById(IdRes2.fl_container);

        // The status view is added on top of the list container and supplies its loading, empty
        // and net-off pages.
        statusView = new PageStatusView(this);
        container.addView(statusView);

    }

    @Override
    public void onRefresh() {
        // The permission request runs on every pull-to-refresh, whether or not the network is up,
        // and its result arrives independently of the list request.
        requestPermission(userId);
        // Hides the footer so that an earlier end or error state does not remain on the reset
        // list.
        footerView.setStatus(WindowFooterView.Status.GONE);
        page = 1;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            requestGoodsList(page, ActionState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            // Without network, a list that was already loaded stays visible; the net-off page
            // appears only when nothing has been counted yet.
            if (totalCount <= 0) {
                initWaitDialog();
            }
        }
    }

    @Override
    public void onItemClick(int position, GoodsBean.DataBeanX.DataBean dataBean) {
        BLog.i(logTag, "onItemClick: " + position + " name : " + dataBean.getGoodsName());
        // The goods id goes into the "data" bundle extra as a long under "goodsId"; Long.parseLong
        // throws NumberFormatException if the id text is not numeric.
        BLog.i(logTag, "onItemClick: " + RequestBodyFactory.buildGoodsIdParams(userId, String.valueOf(dataBean.getGoodsId())));
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(String.valueOf(dataBean.getGoodsId()))) {
            bundle.putLong("goodsId", Long.parseLong(String.valueOf(dataBean.getGoodsId())));
        }

        // Copies the tapped item's add flag into the static GoodsConstant.isWindowGood before
        // launching, so the flag always reflects the last item tapped.
        if (dataBean.isAddFlag()) {
            GoodsConstant.isWindowGood = true;
        } else {
            GoodsConstant.isWindowGood = false;
        }
        intent.putExtra("data", bundle);
        startActivity(intent);
        playEnterTransition();
    }

    /**
     * Posts the user id and page as JSON to the window list endpoint and updates the UI in the
     * callback according to state.
     */
    public void requestGoodsList(int page, final ActionState state) {
        BLog.i(logTag, "getList: " + RequestBodyFactory.buildGoodsListParams(userId, page));
        BLog.i(logTag, "getList: " + userId);
        String path = "services/mall/goodsWindow/listAll";
        // isDebugModel chooses between a debug host and the release host; isDevelopModel only
        // chooses which of the two debug hosts is used.
        String debugHost = BeautyUser.isDevelopModel ? "http://203.0.113.10:28001/" : "http://203.0.113.20:28001/";
        String url;
        if (BeautyUser.isDebugModel) {
            url = debugHost + path;
        } else {
            url = "http://goods-api.example/" + path;
        }

        try {
            OkHttpManager.getInstance().postAsyncJson(url, RequestBodyFactory.buildGoodsListParams(userId, page), new OkHttpUICallback.ResultCallback<GoodsBean>() {
                @Override
                public void onSuccess(GoodsBean bean) {
                    statusView.stopLoading();
                    // Only a body code of 200 with non-null data counts as success; any other
                    // response is handled the same way as a network error.
                    if (bean.getCode() == 200 && bean.getData() != null) {
                        List<GoodsBean.DataBeanX.DataBean> dataBeans = bean.getData().getData();
                        totalCount = bean.getData().getTotalCount();
                        adapter.setTotalCount(totalCount);
                        // Load-more is switched off when the server reports zero goods, so an
                        // empty list never asks for a page 2.
                        recyclerView.setLoadMoreEnabled(!(totalCount == 0));
                        switch (state) {
                            case UP:
                                // A non-empty page is appended. An empty page while the total is
                                // non-zero marks the end: for example, with totalCount 25 and page
                                // 4 returning an empty list, the footer shows THE_END. A null list
                                // just hides the footer.
                                if (dataBeans != null && dataBeans.size() > 0) {
                                    footerView.setStatus(WindowFooterView.Status.GONE);
                                    adapter.addData(dataBeans);
                                } else if (dataBeans != null && dataBeans.size() == 0 && totalCount != 0) {
                                    footerView.setStatus(WindowFooterView.Status.THE_END);
                                } else {
                                    footerView.setStatus(WindowFooterView.Status.GONE);
                                }
                                break;
                            case DOWN:
                                recyclerView.setRefreshing(false);
                                // A total of 0 shows the empty page; any other total hides it, and
                                // the list is then replaced even when dataBeans is null.
                                if (totalCount == 0) {
                                    statusView.setEmptyView("");
                                } else {
                                    statusView.hideEmptyView();
                                }
                                adapter.setData(dataBeans);
                                break;
                        }
                    } else {
                        loadFailed(state);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    statusView.stopLoading();
                    loadFailed(state);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A failed further page steps the page counter back and offers a retry; a failed first page shows the net-off page. */
    private void loadFailed(ActionState state) {
        if (state == ActionState.UP) {
            // For example, if page 3 fails, page returns to 2, so the next load-more asks for page
            // 3 again.
            page -= 1;
            footerView.setStatus(WindowFooterView.Status.ERROR);
        } else {
            initLayoutInflater();
        }
    }

    /**
     * Retries from the net-off page. It shows loading and reloads the first page the same way
     * onRefresh does, but without repeating the permission request.
     */
    @Override
    public void onRetryClick() {
        statusView.showLoading();
        footerView.setStatus(WindowFooterView.Status.GONE);
        page = 1;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            requestGoodsList(page, ActionState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            if (totalCount <= 0) {
                initWaitDialog();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Requests a further page only while the footer reports hidden and the list already has
        // items. The footer is set to LOADING before the network check.
        if (footerView.isHidden()) {
            if (adapter.getItemCount() > 0) {
                footerView.setStatus(WindowFooterView.Status.LOADING);
                page++;
                if (NetWorkUtils.isNetworkAvailable(this.getApplicationContext())) {
                    requestGoodsList(page, ActionState.UP);
                } else {
                    // Without network the footer shows ERROR, and page keeps the value it was just
                    // raised to.
                    footerView.setStatus(WindowFooterView.Status.ERROR);
                }
            }
        }
    }

    /**
     * Asks the shop-center service for the user's permissions. Failures are ignored; a success
     * needs both the HTTP code and the body code to be 200 with data present.
     */
    public void requestPermission(String userId) {
        BLog.i(logTag, "getPermission: " + RequestBodyFactory.buildPermissionParams(userId));
        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER).checkPermission(RequestBodyFactory.buildPermissionParams(userId), new RetrofitManager.ResultCallback<PermissionResultBean>() {

            @Override
            public void onError(retrofit2.Call<PermissionResultBean> call, Throwable t) {
            }

            @Override
            public void onSuccess(retrofit2.Call<PermissionResultBean> call, Response<PermissionResultBean> response) {
                if (response.code() == 200) {
                    PermissionResultBean bean = response.body();
                    if (bean.getCode() == 200 && bean.getData() != null) {
                        title = bean.getData().getTitle();
                        if (adapter != null) {
                            adapter.setTitle(title);
                        }
                        // Without auth info, the title has been set but the role, the bar and the
                        // list margin keep their previous state.
                        if (bean.getData().getAuthInfo() == null) return;
                        boolean isAuth = bean.getData().getAuthInfo().isTaoAuth();
                        if (adapter != null) {
                            adapter.setRole(bean.getData().getAuthInfo().getRole());
                        }
                        // While the add-link bar is shown, the list gets a bottom margin of 152
                        // pixels; while it is hidden, the margin is 0. The cast assumes the list
                        // sits in a FrameLayout, otherwise it throws ClassCastException.
                        if (isAuth) {
                            addLinkLayout.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                            layoutParams.bottomMargin = 152;
                            recyclerView.setLayoutParams(layoutParams);
                        } else {
                            addLinkLayout.setVisibility(View.GONE);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                            layoutParams.bottomMargin = 0;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.iv_back) {
            finishWithTransition();
        } else if (id == IdRes2.ll_add_link) {
            Intent intent = new Intent(this, AddGoodsLinkActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
            playEnterTransition();
        }
    }

    @Override
    protected void initData() {
        titleView.setText("添加商品");
        // A non-empty user id is copied into the static BeautyUser.userId and
        // GoodsConstant.userId. An empty or missing one leaves those statics unchanged, while this
        // screen still sends its own value in requests.
        userId = getIntent().getStringExtra("userId");
        if (!TextUtils.isEmpty(userId)) {
            BeautyUser.userId = userId;
            GoodsConstant.userId = userId;
        }
        // Only turns on the refresh indicator; the list itself is loaded by the refresh and
        // load-more callbacks.
        recyclerView.setRefreshing(true);
    }
}
