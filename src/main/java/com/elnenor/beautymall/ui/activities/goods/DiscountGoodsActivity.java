/*
 * Shows a paged list of goods for the coupon instance passed in the intent, plus a floating cart
 * button with a count badge. initView reads the coupon id and binds views, initData builds the
 * list, and initListener wires clicks. A refresh or restart fires two independent requests:
 * loadGoods, which resets to page 1 and replaces the list, and loadShoppingBagCount, which updates
 * the badge. Scrolling to the bottom calls loadMoreGoods, which appends the next 20-item page and
 * rolls the page counter back on failure. The shared flags dataLoaded and cartCount let whichever
 * request finishes last set the badge correctly.
 */
package com.elnenor.beautymall.ui.activities.goods;

import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.DiscountGoodsAdapter;
import com.elnenor.beautymall.bean.DiscountBean;
import com.elnenor.beautymall.bean.DiscountGoodsBean;
import com.elnenor.beautymall.bean.RequestDiscountGoodsBean;
import com.elnenor.beautymall.bean.beauty_mall.ShoppingBagNumBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ShoppingBagActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.LoginUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 使用优惠券的可用优惠商品列表
 */
public class DiscountGoodsActivity extends BeautyMallBaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, DiscountGoodsAdapter.ItemClickListener {
    /**
     * Set true only by a fully successful first-page load and false by any failed one; the
     * cart-count callback checks it so the badge does not appear over the error screen.
     */
    private boolean dataLoaded;//商品列表数据是否加载成功
    /**
     * Stays null unless the intent supplies one, and onRefresh loads nothing while it is null.
     */
    private String couponInstanceId;//	优惠券实例id
    private String intentCouponInstanceId;
    private LinearLayout emptyCouponLayout;

    private IRecyclerView recyclerView;
    private IntegrationFooterView footerView;

    /**
     * Created once in initRecyclerView and handed to the adapter, so callbacks must clear and
     * append to this same instance rather than replace it.
     */
    private ArrayList<DiscountGoodsBean> goodsList;
    private DiscountGoodsAdapter adapter;
    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout loadingErrLayout;
    //购物车入口
    private ImageView fabButton;
    private TextView cartCountView;
    /**
     * Kept so that a goods load finishing after the count request can decide badge visibility
     * without asking for the count again.
     */
    private int cartCount;//最近一次获取到的购物车数量
    /**
     * One-based page index sent with each request; loadGoods resets it to 1 and loadMoreGoods
     * moves it forward, or back when a page fails.
     */
    private int pageNumber = 1;

    @Override
    public void onRefresh() {
        // Both requests need a logged-in user id, and the goods request also needs a coupon id, so
        // a refresh with either missing does nothing.
        if (!TextUtils.isEmpty(BeautyUser.userId)) {
            if (couponInstanceId != null) {
                loadShoppingBagCount();
                loadGoods();
            }
        }
    }

    @Override
    public void onItemClick(View v, DiscountGoodsBean goodsBean) {
        // Rows without a goods id cannot open a detail page, so the click is ignored.
        if (goodsBean.goodsId == null) {
            return;
        }
        Log.e("DiscountGoodsActivity", "data.goodsId: " + goodsBean.goodsId);
        Bundle bundle = new Bundle();
        // The id goes through its string form to an Integer and is then widened to long; for
        // example 12345 becomes "12345", then 12345, then 12345L. A string that does not parse as
        // an int throws NumberFormatException.
        bundle.putLong("goodsId", Integer.valueOf(String.valueOf(goodsBean.goodsId)));
        goToActivity(GoodsDetailsActivity.class, bundle);
    }

    @Override
    public void onLoadMore() {
        // Loads a page only when the footer allows it and at least one item is already shown, so
        // an empty or failed first page never triggers paging.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            //当前处于能够上拉加载更多的状态。
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadMoreGoods();
        }
    }

    @Override
    protected void initData() {
        titleView.setText("可用商品");
        // The adapter is created here, so this must run before initListener, which registers the
        // item click on it.
        initRecyclerView();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        adapter.setItemClickListener(this);
        fabButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_discount_goods);
        // Reads the coupon id before any load can be started.
        readIntentExtras();
        titleView = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        //无数据提示界面
        loadingErrLayout = (RelativeLayout) findViewById(IdRes2.rl_loading_err);
        loadingErrLayout.findViewById(IdRes2.im_loading_no_exist);
        fabButton = (ImageView) findViewById(IdRes2.im_project_detail_fab);
        cartCountView = (TextView) findViewById(IdRes2.tv_project_detail_angle);
        emptyCouponLayout = (LinearLayout) findViewById(IdRes2.ll_coupon_empty);
    }

    @Override
    public void onClick(View v) {
        if (IdRes2.img_mall_toolbar_back == v.getId()) {
            finish();
        }//跳转到购物车
        else if (IdRes2.im_project_detail_fab == v.getId()) {
            // The cart is opened only when ClickUtils.isFastClick returns true; LoginUtils gets
            // ShoppingBagActivity as the target.
            if (ClickUtils.isFastClick()) {
                LoginUtils.checkLoginAndIsBindPhone(this, ShoppingBagActivity.class);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from the cart or a detail page, reloads both the
        // badge count and the first page. Unlike onRefresh, this does not check the coupon id.
        if (!TextUtils.isEmpty(BeautyUser.userId)) {
            loadShoppingBagCount();
            loadGoods();
        }
    }


    //    ----------------------------------------recycler相关-----------------------------------

    private void initRecyclerView() {
        // Sets up a vertical list whose pull-to-refresh and load-more callbacks are this activity.
        recyclerView = (IRecyclerView) findViewById(IdRes2.irv_discount_goods);
        //设置到竖直线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        if (goodsList == null) {
            goodsList = new ArrayList<DiscountGoodsBean>();
        }
        adapter = new DiscountGoodsAdapter(this, goodsList);
        recyclerView.setIAdapter(adapter);

        //刷新数据
        recyclerView.setOnRefreshListener(this);
        //往上拉倒最底部时加载更多
        recyclerView.setOnLoadMoreListener(this);
        // Refreshing is switched on in a posted runnable, so it runs after the current setup pass
        // rather than while the view is still being built.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
            }
        });
        // The spacing comes from the x40 dimension resource and is converted to whole pixels by
        // truncation.
        recyclerView.addItemDecoration(new TopSpacingDecoration((int) getResources().getDimension(DimenRes2.x40)));
    }


    /**
     * 为第三个item顶部添加间距
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Adds a top gap only to the item at adapter position 2, the third row; every other row
         * gets no extra offset.
         */
        public TopSpacingDecoration(int topOffset) {
            this.topOffset = topOffset;
        }

        int topOffset;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getLayoutManager().getPosition(view);
            // For example, with topOffset 40 px the third row is drawn 40 px lower, and rows 0, 1
            // and 3 onward are unchanged.
            if (position == 2) {
                outRect.top = topOffset;
            }
        }
    }

    //----------------------------------------加载商品数据-----------------------------------

    private void loadGoods() {
        // A refresh always restarts at the first page, so a later load more asks for page 2.
        pageNumber = 1;
        long timestamp = new Date().getTime();
        String couponInstanceId = this.couponInstanceId;
        HashMap<String, String> map = new HashMap<>();
        map.put("size", String.valueOf(20));
        map.put("page", String.valueOf(pageNumber));
        map.put("couponInstanceId", couponInstanceId);
        map.put("userId", BeautyUser.userId);
        map.put("timestamp", String.valueOf(timestamp));
        // The sign is computed from the same five values that are sent, so a value changed here
        // must also change in the JSON below, or the two will no longer match.
        String sign = UrlEncryption.getUrl(map);
        JSONObject params = new JSONObject();
        try {
            params.put("size", String.valueOf(20));
            params.put("page", String.valueOf(pageNumber));
            // String.valueOf turns a null id into the text "null" in the body, while the signing
            // map above holds the raw value.
            params.put("couponInstanceId", String.valueOf(couponInstanceId));
            params.put("userId", BeautyUser.userId);
            params.put("timestamp", String.valueOf(timestamp));
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BLog.i("DiscountGoodsActivity", "initDiscountGoodsData: " + params.toString());
        // The callback runs later, so the views and list it touches are this activity's fields at
        // that time.
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getDiscount(params.toString(), new RetrofitManager.ResultCallback<DiscountBean>() {
            @Override
            public void onError(Call<DiscountBean> call, Throwable t) {
                recyclerView.setRefreshing(false);
                dataLoaded = false;
                // With nothing on screen, the full error layout replaces the list and the cart
                // entry is hidden; with old items still shown, only a toast is raised and the
                // items stay.
                if (goodsList == null || goodsList.size() == 0) {
                    loadingErrLayout.setVisibility(View.VISIBLE);
                    ((TextView) loadingErrLayout.findViewById(IdRes2.tv_loading_err)).setText(StringRes2.bm_loading_err_no_internet);
                    fabButton.setVisibility(View.INVISIBLE);
                    cartCountView.setVisibility(View.GONE);
                } else {
                    ToastUtil.showOffLineToast((Application) DiscountGoodsActivity.this.getApplicationContext(), getString(StringRes2.bm_loading_err_no_internet_));
                    fabButton.setVisibility(View.VISIBLE);
                    cartCountView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Call<DiscountBean> call, Response<DiscountBean> response) {
                recyclerView.setRefreshing(false);
                footerView.setStatus(IntegrationFooterView.Status.GONE);
                fabButton.setVisibility(View.VISIBLE);
                // The badge follows the last known cart count: it shows for a count of 3 and stays
                // gone for 0.
                cartCountView.setVisibility(cartCount > 0 ? View.VISIBLE : View.GONE);
                // Both the HTTP status and the code in the response body must be 200; anything
                // else goes to the error branch.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    loadingErrLayout.setVisibility(View.GONE);
                    dataLoaded = true;
                    DiscountBean.DataBean data = response.body().getData();
                    //清空原来的数据
                    if (goodsList != null) {
                        // The list is cleared in place instead of reassigned, because the adapter
                        // holds this same object.
                        goodsList.clear();
                    }

                    // The empty-coupon view shows only when the first page has zero rows; rows
                    // from a later page never change it.
                    if (data.getRows().size() > 0) {
                        //隐藏
                        emptyCouponLayout.setVisibility(View.GONE);
                    } else {
                        //显示
                        emptyCouponLayout.setVisibility(View.VISIBLE);
                    }
                    //填充数据
                    for (int i = 0; i < data.getRows().size(); i++) {
                        DiscountBean.DataBean.RowsBean bean = data.getRows().get(i);
                        // Each server row is copied into the list's item type with the same eight
                        // fields in constructor order.
                        DiscountGoodsBean goodBean = new DiscountGoodsBean(bean.getGoodsId(), bean.getTitle(),
                                bean.getPicUrl(), bean.getMarketPrice(), bean.getPrice(), bean.getCredit(), bean.getStatus(), bean.getCostType());
                        goodsList.add(goodBean);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    dataLoaded = false;
                    // Same fallback as a network failure, but with the general load-error text
                    // instead of the no-internet one.
                    if (goodsList == null || goodsList.size() == 0) {
                        loadingErrLayout.setVisibility(View.VISIBLE);
                        ((TextView) loadingErrLayout.findViewById(IdRes2.tv_loading_err)).setText(StringRes2.bm_loading_err);
                        fabButton.setVisibility(View.INVISIBLE);
                        cartCountView.setVisibility(View.GONE);
                    } else {
                        fabButton.setVisibility(View.VISIBLE);
                        cartCountView.setVisibility(View.VISIBLE);
                        ToastUtil.showOffLineToast((Application) DiscountGoodsActivity.this.getApplicationContext(), getString(StringRes2.bm_loading_err));
                    }
                }
            }
        });
    }


    /**
     * 加载更多
     */
    private void loadMoreGoods() {
        // The counter moves forward before the request, so the callbacks must undo it when the
        // page is not used.
        pageNumber++;
        long timestamp = new Date().getTime();
        String couponInstanceId = this.couponInstanceId;
        HashMap<String, String> map = new HashMap<>();
        map.put("size", String.valueOf(20));
        map.put("page", String.valueOf(pageNumber));
        map.put("couponInstanceId", couponInstanceId);
        map.put("userId", BeautyUser.userId);
        map.put("timestamp", String.valueOf(timestamp));
        // Signed over the same five fields as the first-page request; here the body is built by
        // Gson from RequestDiscountGoodsBean instead of a JSONObject.
        String sign = UrlEncryption.getUrl(map);
        Log.i("DiscountGoodsActivity", "timestamp: " + timestamp + "sign:" + sign);
        RequestDiscountGoodsBean discountGoods = new RequestDiscountGoodsBean(BeautyUser.userId, couponInstanceId,
                String.valueOf(pageNumber), String.valueOf(20), String.valueOf(timestamp), sign);
        String json = new Gson().toJson(discountGoods);
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getDiscount(json, new RetrofitManager.ResultCallback<DiscountBean>() {
            @Override
            public void onError(Call<DiscountBean> call, Throwable t) {
                //加载下一页失败时，恢复到成功时的状态
                if (pageNumber > 1) {
                    pageNumber--;
                }
                recyclerView.setRefreshing(false);
                // The ERROR footer status shows the failure at the bottom while the items already
                // loaded stay on screen.
                footerView.setStatus(IntegrationFooterView.Status.ERROR);
                ToastUtil.showOffLineToast((Application) DiscountGoodsActivity.this.getApplicationContext(), getString(StringRes2.bm_loading_err_no_internet_));
            }

            @Override
            public void onSuccess(Call<DiscountBean> call, Response<DiscountBean> response) {
                recyclerView.setRefreshing(false);
                if (response.code() == 200 && response.body().getCode() == 200) {
                    loadingErrLayout.setVisibility(View.GONE);
                    DiscountBean.DataBean data = response.body().getData();
                    //已加载全部数据时，显示底界面
                    if (goodsList.size() >= data.getTotal()) {
                        footerView.setStatus(IntegrationFooterView.Status.THE_END);
                    } else {
                        //填充数据
                        if (response.body().getData() != null && response.body().getData().getRows() != null) {
                            for (int i = 0; i < data.getRows().size(); i++) {
                                DiscountBean.DataBean.RowsBean bean = data.getRows().get(i);
                                DiscountGoodsBean goodBean = new DiscountGoodsBean(bean.getGoodsId(), bean.getTitle(),
                                        bean.getPicUrl(), bean.getMarketPrice(), bean.getPrice(), bean.getCredit(), bean.getStatus(), bean.getCostType());
                                goodsList.add(goodBean);
                            }
                        }
                        footerView.setStatus(IntegrationFooterView.Status.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    //加载下一页失败时，恢复到成功时的状态
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    footerView.setStatus(IntegrationFooterView.Status.ERROR);
                    ToastUtil.showOffLineToast((Application) DiscountGoodsActivity.this.getApplicationContext(), getString(StringRes2.bm_loading_err));
                }
            }
        });
    }

    /**
     * 获取购物车数量
     */
    private void loadShoppingBagCount() {
        //请求购物车的数量
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", BeautyUser.userId);
        map.put("appChannel", BeautyUser.appSourceCode);
        map.put("timestamp", timestamp);
        // This signature covers userId, appChannel and timestamp, and the same three values are
        // sent with it.
        String sign = UrlEncryption.getUrl(map);
        JSONObject params = new JSONObject();
        try {
            params.put("userId", BeautyUser.userId);
            params.put("timestamp", timestamp);
            params.put("appChannel", BeautyUser.appSourceCode);
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER).getShoppingBagNum(String.valueOf(params), new RetrofitManager.ResultCallback<ShoppingBagNumBean>() {
            // A failed count request leaves the badge and cartCount at their previous values.
            @Override
            public void onError(Call<ShoppingBagNumBean> call, Throwable t) {
            }

            @Override
            public void onSuccess(Call<ShoppingBagNumBean> call, Response<ShoppingBagNumBean> response) {
                ShoppingBagNumBean bagNumBean = response.body();
                if (response.code() == 200 && bagNumBean.getCode() == 200) {
                    // The count is stored before visibility is decided, so a goods load that
                    // finishes later can still show the badge.
                    cartCount = bagNumBean.getData();
                    // A count of zero hides the badge whether or not goods have loaded.
                    if (bagNumBean.getData() == 0) {
                        cartCountView.setVisibility(View.GONE);
                    } else {
                        // A single digit, 1 to 9, gets a square x28 by x28 badge; anything else,
                        // such as 12, falls to the wider x36 by x28 branch below.
                        if (bagNumBean.getData() > 0 && bagNumBean.getData() < 10) {
                            //设置购物车的数量
                            ViewGroup.LayoutParams lp = cartCountView.getLayoutParams();
                            lp.width = (int) getResources().getDimension(DimenRes2.x28);
                            lp.height = (int) getResources().getDimension(DimenRes2.x28);
                            // The badge is made visible here only after a successful goods load;
                            // otherwise the goods callback sets its visibility when it finishes.
                            if (dataLoaded) {
                                cartCountView.setVisibility(View.VISIBLE);
                            }
                            cartCountView.setLayoutParams(lp);
                            cartCountView.setText(String.valueOf(bagNumBean.getData()));
                        } else {
                            //设置购物车的数量
                            ViewGroup.LayoutParams lp = cartCountView.getLayoutParams();
                            lp.width = (int) getResources().getDimension(DimenRes2.x36);
                            lp.height = (int) getResources().getDimension(DimenRes2.x28);
                            if (dataLoaded) {
                                cartCountView.setVisibility(View.VISIBLE);
                            }
                            cartCountView.setLayoutParams(lp);
                            cartCountView.setText(String.valueOf(bagNumBean.getData()));
                        }
                    }
                }
            }
        });
    }

    private void readIntentExtras() {
        // Extra key COUPONINSTANCE_ID; a missing extra leaves couponInstanceId null, and onRefresh
        // then does nothing.
        intentCouponInstanceId = getIntent().getStringExtra("COUPONINSTANCE_ID");
        BLog.i("DiscountGoodsActivity", "couponInstanceId" + intentCouponInstanceId);
        if (intentCouponInstanceId != null) {
            couponInstanceId = intentCouponInstanceId;
        }
    }

}
