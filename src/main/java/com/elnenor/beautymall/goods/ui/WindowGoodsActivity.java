/*
 * Shows the user's goods-window list as a paged, pull-to-refresh list, lets the user pick one item
 * to hand back to the calling screen, and shows a previously chosen item in a top row. initViews
 * builds the list, adapter and status page. initData reads the intent extras, writes the user and
 * goods id into shared static fields and starts refreshing. onRefresh and onRetryClick reset to
 * page 1 and onLoadMore moves to the next page, and all three call loadPage, which posts one page
 * request and then either replaces or appends the adapter's goods. Every exit path finishes with
 * result code 101, carrying any chosen item in the "windowGoods" extra.
 */
package com.elnenor.beautymall.goods.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.goods.adapter.WindowGoodsAdapter;
import com.elnenor.beautymall.goods.bean.WindowGoodsBean;
import com.elnenor.beautymall.goods.utils.GoodsConstant;
import com.elnenor.beautymall.goods.utils.OkHttpManager;
import com.elnenor.beautymall.goods.utils.OkHttpUICallback;
import com.elnenor.beautymall.goods.utils.TklUtils;
import com.elnenor.beautymall.goods.views.PageStatusView;
import com.elnenor.beautymall.params.RequestBodyFactory;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.NetWorkUtils;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.beautymall.views.irecyclerview.WindowFooterView;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * des:商品橱窗
 */
public class WindowGoodsActivity extends BeautyMallWindowGoodBaseActivity implements
        OnRefreshListener, OnLoadMoreListener, View.OnClickListener, WindowGoodsAdapter.ItemClickListener, WindowGoodsAdapter.ActionListener, PageStatusView.NetOffClickListener {
    public static final String TAG3 = WindowGoodsActivity.class.getSimpleName();

    /**
     * DOWN reloads the first page and replaces the list; UP fetches the next page and appends it.
     */
    private enum ActionState {
        UP, DOWN
    }

    private IRecyclerView recyclerView;
    private WindowFooterView footerView;
    private WindowGoodsAdapter adapter;
    private PageStatusView statusView;

    private FrameLayout container;//内容
    /**
     * Read from the intent. When it is above zero, leaving the screen returns topGoods.
     */
    private int goodsId;//商品id
    /**
     * One-based page number. onLoadMore raises it before an UP request, and a failed UP request
     * lowers it again.
     */
    private int page = 1;
    private String userId;//用户id
    /**
     * Taken from the last successful response. Zero turns off load-more and shows the empty view.
     * An offline refresh shows the net-off page only while this is zero or less, so a list that is
     * already loaded stays on screen.
     */
    private int totalCount = 0;

    private TextView titleView;
    private AlphaImageView backView;

    private LinearLayout topItemLayout;
    private ImageView topItemImage, deleteButton;
    private TextView topItemName;
    /**
     * The item shown in the top row. It comes from the "windowAddGood" extra or from an Add
     * action, and may be null.
     */
    private WindowGoodsBean.DataBeanX.DataBean topGoods;
    /**
     * Set by a Cancel action and cleared by Add. While true, leaving the screen returns an empty
     * bean instead of topGoods.
     */
    private boolean cancelled = false;


    /**
     * Shared exit for the back button and the system back key, finishing with result 101.
     * cancelled wins over goodsId, so it returns an empty bean. Otherwise, if goodsId is above
     * zero, it returns topGoods. If neither holds, the intent carries no extra.
     */
    private void initLayoutInflater() {
        Intent intent = new Intent();
        if (cancelled) {
            intent.putExtra("windowGoods", new WindowGoodsBean.DataBeanX.DataBean());
        } else if (goodsId > 0) {
            intent.putExtra("windowGoods", topGoods);
        }
        setResult(101, intent);
        finishWithTransition();
    }

    /**
     * 加载商品列表异常
     */
    private void initWaitDialog() {
        // Used when a load fails or returns a non-200 code: stops the refresh spinner, shows the
        // net-off page and registers this activity so a tap there calls onRetryClick.
        recyclerView.setRefreshing(false);
        statusView.setNetOffView();
        statusView.setOnNetOffClickListener(this);
    }

    /**
     * 无网络时显示断网页面
     */
    private void initIntentData() {
        // Used when there is no network. It does the same as initWaitDialog but also dismisses
        // waitDialog, which is inherited from the base activity.
        waitDialog.dismiss();
        recyclerView.setRefreshing(false);
        statusView.setNetOffView();
        statusView.setOnNetOffClickListener(this);
    }

    private void showTopItem() {
        // The row is made visible before the 200 ms fade from alpha 0 to 1 so that the fade can be
        // seen.
        topItemLayout.setVisibility(View.VISIBLE);
        ObjectAnimator show = ObjectAnimator.ofFloat(topItemLayout, "alpha", 0, 1);
        show.setDuration(200);
        show.start();
    }

    private void hideTopItem() {
        ObjectAnimator show = ObjectAnimator.ofFloat(topItemLayout, "alpha", 1, 0);
        show.setDuration(200);
        show.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only when the fade-out ends, so the row stays in the layout while it
                // fades.
                topItemLayout.setVisibility(View.GONE);
            }
        });
        show.start();
    }

    private void bindTopItem(WindowGoodsBean.DataBeanX.DataBean goods) {
        // A null item changes nothing. The row is only shown when the goods id is above zero, but
        // the image and name are still bound otherwise.
        if (goods != null) {
            if (goods.getGoodsId() > 0) {
                showTopItem();
            }
            if (!TextUtils.isEmpty(goods.getGoodsIconUrl())) {
                Glide.with(getApplicationContext()).load(goods.getGoodsIconUrl()).into(topItemImage);
            }
            if (!TextUtils.isEmpty(goods.getGoodsName())) {
                topItemName.setText(goods.getGoodsName());
            }
        }
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(this);
        // The adapter is created in initViews; the item and action listeners are only wired if it
        // already exists.
        if (adapter != null) {
            adapter.setItemClickListener(this);
            adapter.setActionListener(this);
        }
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call below.
        setContentView(LayoutRes2.activity_window_goods);
        titleView = (TextView) findViewById(IdRes2.tv_title);
        backView = (AlphaImageView) findViewById(IdRes2.iv_back);
        recyclerView = (IRecyclerView) findViewById(IdRes2.window_goods_recycler);
        // The footer is the recycler's own load-more footer, cast so its status can be set.
        footerView = (WindowFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no goods; loadPage fills it.
        adapter = new WindowGoodsAdapter(getApplicationContext(), null);
        recyclerView.setIAdapter(adapter);
        container = (FrameLayout) findViewById(IdRes2.fl_container);
        // The status view is laid over the content container to show the loading, empty and
        // net-off states.
        statusView = new PageStatusView(this);
        container.addView(statusView);


        topItemLayout = (LinearLayout) findViewById(IdRes2.ll_top_item);
        topItemImage = (ImageView) findViewById(IdRes2.img_top_item);
        topItemName = (TextView) findViewById(IdRes2.tv_top_item);
        deleteButton = (ImageView) findViewById(IdRes2.delete_top_item);
    }

    @Override
    public void onRefresh() {
        // Clears any THE_END or ERROR footer left from an earlier page before reloading from page
        // 1.
        footerView.setStatus(WindowFooterView.Status.GONE);
        //初始化页数
        page = 1;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPage(page, ActionState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            if (totalCount <= 0)
                initIntentData();
        }
    }

    @Override
    public void onItemClick(int position, WindowGoodsBean.DataBeanX.DataBean goodsBean) {
        // Source 0 opens the in-app detail page and sets isWindowGood first. Any other source
        // opens the item's H5 or native URL.
        if (goodsBean.getGoodsSource() == 0) {
            //跳转商品详情页
            GoodsConstant.isWindowGood = true;
            TklUtils.goToDetail(this, String.valueOf(goodsBean.getGoodsId()));
        } else {
            //跳转对应的链接地址
            TklUtils.goToTb(this, goodsBean.getH5Url(), goodsBean.getNativeUrl());
        }
    }

    /**
     * 处理添加或取消商品的操作
     *
     * @param position 当前条目位置
     * @param goods    商品信息
     * @param action   点击的操作
     */
    @Override
    public void onExecuteAction(int position, WindowGoodsBean.DataBeanX.DataBean goods, WindowGoodsAdapter.ExecuteAction action) {
        // Add records the item as topGoods and finishes right away with it as the result. Cancel
        // only sets the flag, so a later back press returns an empty bean.
        switch (action) {
            case Add:
                cancelled = false;
                topGoods = goods;
                showTopItem();
                Intent intent = new Intent();
                intent.putExtra("windowGoods", goods);
                setResult(101, intent);
                finishWithTransition();
                break;
            case Cancel:
                cancelled = true;
                break;
        }
    }

    /**
     * 获得橱窗中的商品列表
     *
     * @param page  页数
     * @param state 是上拉，还是下拉
     */
    public void loadPage(final int page, final ActionState state) {
        BLog.i(TAG3, "getList: " + RequestBodyFactory.buildWindowGoodsJson(userId, page));
        BLog.i(TAG3, "getList: " + userId);
        String url;
        // The host is chosen by the debug and develop flags (development, test or production), and
        // then the list path is appended.
        if (BeautyUser.isDebugModel) {
            if (BeautyUser.isDevelopModel) {//开发
                url = "http://192.168.4.101:28001/";
            } else {//测试
                url = "http://203.0.113.10:28001/";
            }
        } else {//正式
            url = "http://goods.api.example/";
        }
        url += "services/mall/goodsWindow/listInner";
        try {
            // If postAsyncJson throws IOException, it is only printed, and no callback runs for
            // that request.
            OkHttpManager.getInstance().postAsyncJson(url, RequestBodyFactory.buildWindowGoodsJson(userId, page), new OkHttpUICallback.ResultCallback<WindowGoodsBean>() {
                @Override
                public void onSuccess(WindowGoodsBean response) {
                    statusView.stopLoading();
                    // A non-200 code or null data shows the net-off page through initWaitDialog,
                    // for UP as well as DOWN requests.
                    if (response.getCode() == 200 && response.getData() != null) {
                        List<WindowGoodsBean.DataBeanX.DataBean> goodsListBeans = response.getData().getData();
                        totalCount = response.getData().getTotalCount();
                        adapter.setTotalCount(totalCount);
                        // Load-more stays on only while the server reports a nonzero total.
                        recyclerView.setLoadMoreEnabled(totalCount != 0);
                        switch (state) {
                            case DOWN:
                                recyclerView.setRefreshing(false);
                                if (totalCount == 0) {
                                    statusView.setEmptyView("");
                                } else {
                                    statusView.hideEmptyView();
                                }
                                adapter.setGoods(goodsListBeans);
                                break;
                            case UP:
                                //加载更多
                                if (goodsListBeans != null && goodsListBeans.size() > 0) {
                                    footerView.setStatus(WindowFooterView.Status.GONE);
                                    adapter.appendGoods(goodsListBeans);
                                } else if (goodsListBeans != null && goodsListBeans.size() == 0 && totalCount != 0) {
                                    footerView.setStatus(WindowFooterView.Status.THE_END);
                                } else {
                                    footerView.setStatus(WindowFooterView.Status.GONE);
                                }
                                break;
                        }
                    } else {
                        initWaitDialog();
                    }
                }

                @Override
                public void onError(Call request, IOException error) {
                    statusView.stopLoading();
                    // The outer field must be named explicitly because the parameter page shadows
                    // it. Lowering it means the next load-more asks for the same page again: for
                    // example, 2 becomes 3, the request fails, and it goes back to 2.
                    if (state == ActionState.UP) {
                        WindowGoodsActivity.this.page -= 1;
                        footerView.setStatus(WindowFooterView.Status.ERROR);
                    } else {
                        initWaitDialog();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载数据
     */
    @Override
    public void onRetryClick() {
        // Shows the loading state, then follows the same steps as onRefresh.
        statusView.showLoading();
        //初始化FooterView
        footerView.setStatus(WindowFooterView.Status.GONE);
        //初始化页数
        page = 1;
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPage(page, ActionState.DOWN);
        } else {
            recyclerView.setRefreshing(false);
            if (totalCount <= 0)
                initIntentData();
        }
    }

    @Override
    public void onLoadMore() {
        //判断recyclerView底部不可见时，不能让其加载新数据
        if (footerView.isHidden() && adapter.getItemCount() > 0) {
            footerView.setStatus(WindowFooterView.Status.LOADING);
            page += 1;
            if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
                loadPage(page, ActionState.UP);
            } else {
                // With no network, the footer shows ERROR and no request is sent.
                footerView.setStatus(WindowFooterView.Status.ERROR);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the result-setting exit instead of the default finish.
        initLayoutInflater();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.iv_back) {
            initLayoutInflater();
        } else if (i == IdRes2.delete_top_item) {
            // Only hides the row. topGoods and cancelled stay as they are, so the exit still
            // returns the same result.
            hideTopItem();
        }
    }

    @Override
    protected void initData() {
        titleView.setText("我的商品橱窗");
        Intent intent = getIntent();
        // userId may be null, goodsId defaults to 0, and the serialized top item may be null.
        userId = intent.getStringExtra("userId");
        goodsId = intent.getIntExtra("goodsId", 0);
        topGoods = (WindowGoodsBean.DataBeanX.DataBean) intent.getSerializableExtra("windowAddGood");
        bindTopItem(topGoods);
        BLog.i(TAG3, "initData: receive " + goodsId);
        // The shared static user fields are overwritten only for a non-empty userId. The goods id
        // is written every time.
        if (!TextUtils.isEmpty(userId)) {
            GoodsConstant.userId = userId;
            GoodsConstant.fromApp = true;
            BeautyUser.userId = userId;
            BeautyUser.distributorUserId = userId;
        }
        GoodsConstant.goodsId = goodsId;
        // Turning on the refreshing state starts the first page load.
        recyclerView.setRefreshing(true);//开始刷新
    }

}
