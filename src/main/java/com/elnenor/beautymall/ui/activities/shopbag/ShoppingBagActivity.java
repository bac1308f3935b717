/*
 * Shows the user's shopping bag in a swipe-to-delete list and keeps the selection, total price and
 * checkout label in step with a static map of cart IDs to check state
 * (ShopBagCheckState.checkSatates). Each refresh fetches the bag, flattens its groups into goods,
 * syncs the map and sorts available items first. In normal mode the check boxes drive the price
 * and checkout, which fetches free credit, checks it against the selected items and then confirms
 * the order. In edit mode the adapter keeps its own checked map for batch deletion. One shared
 * confirmation dialog serves both swipe deletes and batch deletes, so its buttons are rebound
 * before each use.
 */
package com.elnenor.beautymall.ui.activities.shopbag;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.ShopBagAdapter;
import com.elnenor.beautymall.bean.integrationBean.MyIntegrationBean;
import com.elnenor.beautymall.bean.shopbag.GoPayResponse;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBagCheckState;
import com.elnenor.beautymall.bean.shopbag.ShopBagData;
import com.elnenor.beautymall.bean.shopbag.ShopItemDelete;
import com.elnenor.beautymall.bean.shopbag.ShopItemsDelete;
import com.elnenor.beautymall.bean.shopbag.ShopPlus;
import com.elnenor.beautymall.bean.shopbag.ShopReduce;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.httphelper.ShopBagHttpHelper;
import com.elnenor.beautymall.views.AlphaTextView;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.refresh.JaneSwipeDeleteRecycle;
import com.elnenor.beautymall.views.refresh.JanefreshLayout;
import com.elnenor.beautymall.views.swiprecyclerview.SwipeItemView;
import com.elnenor.beautymall.views.swiprecyclerview.SwipeMenu;
import com.elnenor.beautymall.views.swiprecyclerview.SwipeMenuCreator;
import com.elnenor.beautymall.views.swiprecyclerview.SwipeMenuItem;
import com.elnenor.beautymall.views.swiprecyclerview.SwipeMenuItemClickListener;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ShoppingBagActivity extends BeautyMallBaseActivity implements JanefreshLayout.OnRefreshListener, View.OnClickListener, SwipeMenuCreator, SwipeMenuItemClickListener, CompoundButton.OnCheckedChangeListener, ShopBagAdapter.OnCheckChangedListener, ShopBagAdapter.OnEmptyChangedListener, ShopBagAdapter.OnItemClickListener {

    private static final String TAG = ShoppingBagActivity.class.getSimpleName();

    private RelativeLayout mLayoutRoot;
    private ImageView mBackButton;
    private TextView mTitleText;
    private TextView mGoHomeText;
    private AlphaTextView mBuyNowButton;
    private CheckBox mCheckAllBox;
    private TextView mTotalText;
    private TextView mTotalPriceText;
    private TextView mNoShippingText;
    private CheckBox mEditCheckBox;
    private RelativeLayout mErrorLayout;
    private RelativeLayout mEmptyLayout;
    private LinearLayout mBalanceLayout;
    private TextView mErrorText;

    //Dialog
    CommonDialog dialog;
    private View dialogView;
    private TextView confirmText;
    private TextView cancelText;
    private RelativeLayout dialogMask;

    private JanefreshLayout mRefreshLayout;
    private JaneSwipeDeleteRecycle mRecyclerView;
    private ShopBagAdapter adapter;
    /**
     * Package-private, like dialog, so DeleteClickListener and DeleteConfirmListener can reach it;
     * replaced by a new sorted list on each successful load, and adapter positions index straight
     * into it.
     */
    ArrayList<GoodsInShopBag> goods;
    private ShopBag mShopBag;

    /**
     * While true, onCheckedChanged also accepts check changes not made by a press; it is cleared
     * the first time the check-all box is handled outside edit mode.
     */
    private boolean firstCheck = true;
    /**
     * Starts true so checkout is refused until the first successful load clears it; set again
     * while a checkout is in flight and cleared on every exit path of fetchIntegrationAndPay and
     * submitOrder.
     */
    private boolean isSubmitting = true;

    /**
     * Set after the first successful load; from then on load failures show a toast and keep the
     * old list instead of the full-screen error layout.
     */
    private boolean hasLoaded;
    /**
     * Sent with the order as 1 or 0, chosen by canUseCredit once the credit check passes; payType
     * is always sent as 1.
     */
    private int useCredit = 0;
    private int payType = 1;
    /**
     * Free credit as a string from the integration response; the credit checks parse it with
     * Integer.parseInt and treat null as no data.
     */
    private String freeCredit;

    @Override
    protected void initData() {
        mTitleText.setText(getResources().getString(R.string.bm_shopping_bag_title));
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mBackButton.setOnClickListener(this);
        mBuyNowButton.setOnClickListener(this);
        mRecyclerView.setSwipeMenuItemClickListener(this);
        mCheckAllBox.setOnCheckedChangeListener(this);
        adapter.setCheckListener(this);
        adapter.setEmptyListener(this);
        mEditCheckBox.setOnCheckedChangeListener(this);
        mGoHomeText.setOnClickListener(this);


    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shopping_bag_bm);
        mLayoutRoot = (RelativeLayout) findViewById(R.id.layout_shop_bag);
        mErrorLayout = (RelativeLayout) findViewById(R.id.rl_loading_err);
        mErrorText = (TextView) mErrorLayout.findViewById(R.id.tv_loading_err);
        mRefreshLayout = (JanefreshLayout) findViewById(R.id.refresh_layout_shopping);
        mRecyclerView = (JaneSwipeDeleteRecycle) findViewById(R.id.recycle_shopping);
        mTitleText = (TextView) findViewById(R.id.txt_mall_toolbar_title);
        mBackButton = (ImageView) findViewById(R.id.img_mall_toolbar_back);
        mCheckAllBox = (CheckBox) findViewById(R.id.cbox_shop_checkall);

        int padding = (int) getResources().getDimension(R.dimen.x50);
        ClickUtils.expandViewTouchDelegate(mCheckAllBox, padding, padding, padding, padding);


        mTotalPriceText = (TextView) findViewById(R.id.txt_shop_totalprice);
        mBuyNowButton = (AlphaTextView) findViewById(R.id.btn_shop_buynow);
        mBalanceLayout = (LinearLayout) findViewById(R.id.ll_shop_bag_balance);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.layout_shop_bag_empty);

        //初始化数据
        adapter = new ShopBagAdapter(null, this, this);

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置菜单创建器
        mRecyclerView.setSwipeMenuCreator(this);
        //为adapter添加点击事件
        adapter.setItemClickListener(this);
        //设置adapter
        mRecyclerView.setAdapter(adapter);
        //设置间隔items之间的间隔
        TopSpaceDecoration topSpaceDecoration = new TopSpaceDecoration((int) getResources().getDimension(R.dimen.y20));
        mRecyclerView.addItemDecoration(topSpaceDecoration);
        //设置item动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Runs after mLayoutRoot is assigned, since the dialog builder uses it as the parent view.
        initDialog();
        mGoHomeText = (TextView) findViewById(R.id.txt_go_home_page);
        mEditCheckBox = (CheckBox) findViewById(R.id.cbox_shop_editor);
        mTotalText = (TextView) findViewById(R.id.txt_shop_total);
        mNoShippingText = (TextView) findViewById(R.id.txt_without_yunfei);
    }

    /**
     * Builds the single confirmation dialog and keeps its cancel text, confirm text and mask view
     * so their click listeners can be swapped between swipe deletes and batch deletes.
     */
    private void initDialog() {
        CommonDialog.ConfirmDialogBuilder confirmDialogBuilder = new CommonDialog.ConfirmDialogBuilder();
        confirmDialogBuilder.setContext(this);
        confirmDialogBuilder.setParentView(mLayoutRoot);
        confirmDialogBuilder.setLayoutId(R.layout.dialog_shop_bag_bm);
        confirmDialogBuilder.setContentId(R.id.layout_dialog_shop_bag);
        dialog = confirmDialogBuilder.build();
        dialogView = dialog.getContentView();
        dialogMask = dialog.getMaskView();
        cancelText = (TextView) dialogView.findViewById(R.id.txt_cancel_dialog_shop_bag);
        confirmText = (TextView) dialogView.findViewById(R.id.txt_confirm_dialog_shop_bag);
    }

    /**
     * 获取选择状态
     *
     * @return
     */
    private boolean isAllChecked() {
        // Only carts that are on shelf with a positive count are considered; any of them unchecked
        // makes this false, and an empty map gives true.
        for (Long id : ShopBagCheckState.checkSatates.keySet()) {
            ShopBagCheckState.Cart cart = ShopBagCheckState.checkSatates.get(id);
            if (cart.isUpshelf() && cart.getCount() > 0 && !cart.isChecked()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 是否有勾选购物车内商品
     *
     * @return
     */
    private boolean hasCheckedAvailable() {
        // True as soon as one cart is checked, on shelf and has a positive count, the same filter
        // used by isAllChecked and getCheckedCount.
        for (Long id : ShopBagCheckState.checkSatates.keySet()) {
            ShopBagCheckState.Cart cart = ShopBagCheckState.checkSatates.get(id);
            if (cart.isChecked() && cart.isUpshelf() && cart.getCount() > 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * Sums cost times quantity over goods whose cart is checked in the shared map and which are on
     * shelf with stock; e.g. 19.9 × 2 plus 5 × 1 gives 44.8, shown as "¥44.80". Every goods cart
     * ID is looked up in checkSatates, so the map must already hold each loaded item.
     */
    private double updateTotalPrice() {
        double totalPrice = 0;
        for (int i = 0; i < goods.size(); i++) {
            long id = goods.get(i).getCartId();
            if (ShopBagCheckState.checkSatates.get(id).isChecked() && (goods.get(i).isIsUpshelf()) && goods.get(i).getStockNumber() > 0) {
                totalPrice += goods.get(i).getCostMoney() * goods.get(i).getQuantity();
            }
        }
        // The pattern keeps two decimals and at least one integer digit, so 0 prints as 0.00 and
        // 12.5 as 12.50.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String format = decimalFormat.format(totalPrice);
        mTotalPriceText.setText("¥" + format);
        return totalPrice;
    }

    /**
     * 判断全选反选
     */
    private void updateCheckAll() {
        // Outside edit mode only; in edit mode the check-all box follows the adapter's own checked
        // map instead.
        if (!mEditCheckBox.isChecked()) {
            mCheckAllBox.setChecked(isAllChecked());
            BLog.i(TAG, "checkAllChecked:     isAllChecked: " + isAllChecked());
        }

    }

    /**
     * 获取选中商品的数量
     *
     * @return
     */
    private int getCheckedCount() {
        // Counts selectable checked carts from the map, not from goods, for the checkout label,
        // e.g. "去结算(2)".
        int total = 0;
        for (Long id : ShopBagCheckState.checkSatates.keySet()) {
            ShopBagCheckState.Cart cart = ShopBagCheckState.checkSatates.get(id);
            if (cart.isUpshelf() && cart.getCount() > 0 && cart.isChecked()) {
                total++;
            }
        }
        return total;
    }


    /**
     * Called after a quantity change succeeds, so changing an item's quantity also selects it; an
     * ID missing from the map changes nothing there, but the total, check-all box and label are
     * still refreshed.
     */
    private void checkCartItem(long id) {
        if (ShopBagCheckState.checkSatates.containsKey(id)) {
            ShopBagCheckState.checkSatates.get(id).setChecked(true);
        }
        updateTotalPrice();
        updateCheckAll();
        mBuyNowButton.setText("去结算" + "(" + getCheckedCount() + ")");
    }

    private ArrayList<GoodsInShopBag> getCheckedAvailableGoods() {
        ArrayList<GoodsInShopBag> checkedGoods = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            long id = goods.get(i).getCartId();
            int stock = goods.get(i).getStockNumber();
            // Availability here uses the on-shelf flag stored in the map when the cart was first
            // seen, while updateTotalPrice uses the flag on the goods item; the result keeps goods
            // order and is both submitted and passed to the order page.
            if (ShopBagCheckState.checkSatates.get(id).isChecked() && (ShopBagCheckState.checkSatates.get(id).isUpshelf()) && stock != 0) {
                checkedGoods.add(goods.get(i));
            }
        }
        return checkedGoods;
    }

    /**
     * True when no item is on shelf with a positive quantity, including for an empty list; used to
     * disable the check-all box.
     */
    private boolean hasNoAvailableGoods(ArrayList<GoodsInShopBag> goods) {
        for (GoodsInShopBag goodsInShopBag : goods) {
            if (goodsInShopBag.isIsUpshelf() && goodsInShopBag.getQuantity() > 0) {
                return false;
            }
        }
        return true;
    }

    private void submitOrder(List<GoodsInShopBag> goodsInShopBags) {
        // Nothing selectable: reset the submit flag and close the dialog without sending a
        // request.
        if (goodsInShopBags.size() <= 0) {
            isSubmitting = false;
            removeDialog();
            return;
        }
        ShopBagHttpHelper httpHelper = new ShopBagHttpHelper();
        httpHelper.confirmOrder(BeautyUser.userId, goodsInShopBags, useCredit, payType, new ShopBagHttpHelper.ShopBagCallBack<GoPayResponse>() {
            @Override
            public void onError(Call<GoPayResponse> call, Throwable t) {
                ToastUtil.showOffLineToast(getApplication(), getResources().getString(R.string.bm_loading_err_no_internet_));
                isSubmitting = false;
                removeDialog();
            }

            @Override
            public void success(Call<GoPayResponse> call, Response<GoPayResponse> response) {
                // Both the HTTP status and the code in the body must be 200; the body is passed on
                // as JSON together with the checked goods.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    GoPayResponse goPayResponse = response.body();
                    Bundle bundle = new Bundle();
                    bundle.putString("shopBagAddress", new Gson().toJson(goPayResponse));
                    bundle.putParcelableArrayList("shopBagGoods", getCheckedAvailableGoods());
                    goToActivity(PlaceOrderActivity.class, bundle, "ShoppingBagActivity");
                    //神策购物车点击结算上报
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P04_L1_F00");
                } else {
                    // A failure code inside a 200 body shows no message; only a non-200 HTTP
                    // status shows the failure toast.
                    if (response.code() != 200) {
                        showHttpResult(HttpResult.LOADINGFAILEDTOAST);
                    }
                }
                // Reached for every response, so another checkout can start afterwards.
                isSubmitting = false;
                removeDialog();
            }
        });
    }

    private void closeAllSwipeMenus() {
        mRecyclerView.closeOpenedMenu();
    }

    /**
     * In edit mode check-all only changes the adapter's deletion selection; otherwise every cart
     * in the shared map is set, unavailable ones included, and the checkout label is updated.
     */
    private void setAllChecked(boolean checked) {
        if (mEditCheckBox.isChecked()) {
            adapter.setAllChecked(checked);
        } else {
            for (Long id : ShopBagCheckState.checkSatates.keySet()) {
                ShopBagCheckState.Cart cart = ShopBagCheckState.checkSatates.get(id);
                cart.setChecked(checked);
                ShopBagCheckState.checkSatates.put(id, cart);
            }
            mBuyNowButton.setText("去结算" + "(" + getCheckedCount() + ")");
        }
    }

    /**
     * 加减商品数量
     */
    private void addGoodsQuantity(final GoodsInShopBag goodsInShopBag) {
        // Sends the cart ID to the add endpoint and takes the quantity and stock the server
        // returns rather than computing them locally; the item is updated in place, the adapter
        // redrawn from goods and the cart selected through checkCartItem. Responses not coded 200
        // are ignored.
        ShopBagHttpHelper shopBagHttpHelper = new ShopBagHttpHelper();
        shopBagHttpHelper.shopBagAddHelper(goodsInShopBag.getCartId(),new ShopBagHttpHelper.ShopBagCallBack<ShopPlus>() {

            @Override
            public void onError(Call<ShopPlus> call, Throwable t) {
                removeDialog();
                ToastUtil.showOffLineToast(getApplication(), getResources().getString(R.string.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<ShopPlus> call, Response<ShopPlus> response) {
                if (response.code() == 200 && response.body().getCode() == 200) {
                    ShopPlus shopPlus = response.body();
                    int quantity = shopPlus.getData().getQuantity();
                    int stockNumber = shopPlus.getData().getStockNumber();
                    goodsInShopBag.setQuantity(quantity);
                    goodsInShopBag.setStockNumber(stockNumber);
                    adapter.setData(goods);
                    checkCartItem(shopPlus.getData().getCartId());
                }
            }
        });

    }

    /**
     * Mirrors addGoodsQuantity with the reduce endpoint; onClick calls it only while the quantity
     * is above zero.
     */
    private void reduceGoodsQuantity(final GoodsInShopBag goodsInShopBag) {
        ShopBagHttpHelper shopBagHttpHelper = new ShopBagHttpHelper();
        shopBagHttpHelper.shopBagReduceHelper(goodsInShopBag.getCartId(),new ShopBagHttpHelper.ShopBagCallBack<ShopReduce>() {

            @Override
            public void onError(Call<ShopReduce> call, Throwable t) {
                removeDialog();
                ToastUtil.showOffLineToast(getApplication(), getResources().getString(R.string.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<ShopReduce> call, Response<ShopReduce> response) {
                if (response.code() == 200 && response.body().getCode() == 200) {
                    ShopReduce shopReduce = response.body();
                    int quantity = shopReduce.getData().getQuantity();
                    int stockNumber = shopReduce.getData().getStockNumber();
                    goodsInShopBag.setQuantity(quantity);
                    goodsInShopBag.setStockNumber(stockNumber);
                    adapter.setData(goods);
                    checkCartItem(shopReduce.getData().getCartId());
                }
            }
        });
    }

    /**
     * Batch delete for edit mode: once the server accepts, each ID is dropped from the shared map
     * and from goods so price and selection stop counting it. A network error only shows a toast,
     * and a non-200 response changes nothing.
     */
    private void deleteGoodsByIds(final ArrayList<Long> goodsIds) {
        ShopBagHttpHelper shopBagHttpHelper = new ShopBagHttpHelper();
        shopBagHttpHelper.shopBagItemsDeleteHelper(goodsIds,new ShopBagHttpHelper.ShopBagCallBack<ShopItemsDelete>() {


            @Override
            public void onError(Call<ShopItemsDelete> call, Throwable t) {
                ToastUtil.showOffLineToast(getApplication(), getResources().getString(R.string.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<ShopItemsDelete> call, Response<ShopItemsDelete> response) {
                if (response.code() == 200 && response.body().getCode() == 200) {

                    // The adapter gets a fresh empty checked map so no deleted ID stays selected
                    // for deletion.
                    adapter.setCheckedMap(new HashMap<Long, Boolean>());

                    for (Long num : goodsIds) {
                        if (ShopBagCheckState.checkSatates.containsKey(num)) {
                            ShopBagCheckState.checkSatates.remove(num);
                        }
                        //删除购物车数据源
                        for (Iterator<GoodsInShopBag> it = goods.iterator(); it.hasNext(); ) {
                            GoodsInShopBag good = it.next();
                            if (good.getCartId() == num) {
                                it.remove();
                            }
                        }
                    }
                    adapter.setData(goods);
                    // Removing the last item switches the adapter to its empty state.
                    if (goods.size() == 0) {
                        adapter.setState(ShopBagAdapter.ShopBagaState.EMPTY);
                    }
                    updateTotalPrice();

                }
            }
        });
    }

    /**
     * Loads the whole bag; called from onRefresh. Every outcome, success or error, ends the
     * refresh animation.
     */
    private void loadShopBag() {
        ShopBagHttpHelper shopBagHttpHelper = new ShopBagHttpHelper();
        shopBagHttpHelper.initShopBagHttp(new ShopBagHttpHelper.ShopBagCallBack<com.elnenor.beautymall.bean.shopbag.ShopBag>() {
            @Override
            public void onError(Call<com.elnenor.beautymall.bean.shopbag.ShopBag> call, Throwable t) {
                adapter.setState(ShopBagAdapter.ShopBagaState.NONET);
                // Before any successful load the full-screen error layout replaces the list and
                // the edit box is hidden; after one, a toast leaves the old list on screen.
                if (hasLoaded) {
                    ToastUtil.showOffLineToast(getApplication(), getString(R.string.bm_loading_err_no_internet_));
                } else {
                    mEditCheckBox.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorText.setText(R.string.bm_loading_err_no_internet);
                }
                mRefreshLayout.finishRefresh(0);
            }

            @Override
            public void success(Call<com.elnenor.beautymall.bean.shopbag.ShopBag> call, Response<com.elnenor.beautymall.bean.shopbag.ShopBag> response) {
                if (response.code() == 200 && response.body().getCode() == 200) {
                    mEditCheckBox.setVisibility(View.VISIBLE);
                    // The first successful load is what unlocks checkout.
                    isSubmitting = false;
                    adapter.editMode = true;
                    mErrorLayout.setVisibility(View.INVISIBLE);
                    mShopBag = response.body();
                    goods = new ArrayList<>();
                    // The response groups carts under several ShopBagData entries; they are
                    // flattened into one list in server order before syncing and sorting.
                    for (ShopBagData data : mShopBag.getData()) {
                        for (GoodsInShopBag goodsInShopBag : data.getCart()) {
                            goods.add(goodsInShopBag);
                        }
                    }
                    hasLoaded = true;
                    if (goods.size() == 0) {
                        adapter.setData(goods);
                        adapter.setState(ShopBagAdapter.ShopBagaState.EMPTY);
                    } else {
                        //同步checkstate
                        syncCheckStates(goods);
                        //对商品进行排序
                        goods = sortGoodsByAvailability(goods);

                        // goods has already been replaced by the sorted copy, so adapter positions
                        // match goods for later lookups by position.
                        adapter.setData(goods);
                        adapter.setState(ShopBagAdapter.ShopBagaState.NORMAL);
                        // Until the user has pressed a check box in the bag, the check-all box
                        // starts unchecked.
                        if (ShopBag.isFirstOprateShoppingbag) {
                            mCheckAllBox.setChecked(false);
                        }
                        updateTotalPrice();
                        updateCheckAll();
                        //如果列表没有可购买的商品，则禁用全选按钮，否则启用
                        if (hasNoAvailableGoods(goods)) {
                            mCheckAllBox.setChecked(false);
                            mCheckAllBox.setEnabled(false);
                        } else {
                            mCheckAllBox.setEnabled(true);
                        }
                        mBalanceLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-200 answer marks the adapter as failed and hides the balance bar, with
                    // the same first-load versus refresh split as onError.
                    adapter.setState(ShopBagAdapter.ShopBagaState.LOADERRO);
                    if (hasLoaded) {
                        mErrorLayout.setVisibility(View.GONE);
                        ToastUtil.showOffLineToast(getApplication(), getString(R.string.bm_loading_failed));
                    } else {
                        mEditCheckBox.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mErrorText.setText(R.string.bm_loading_failed);
                    }
                    mBalanceLayout.setVisibility(View.GONE);
                }
                // Set again here from the freshly synced map.
                mBuyNowButton.setText("去结算" + "(" + getCheckedCount() + ")");
                mRefreshLayout.finishRefresh(0);
            }
        });
        // Runs right after the request is issued, from the map as it stands at that moment.
        mBuyNowButton.setText("去结算" + "(" + getCheckedCount() + ")");
    }

    /**
     * 同步选择状态,从后台获取商品时，同步HashMap 不同步会出现选择Bug
     *
     * @param goods
     */
    private void syncCheckStates(List<GoodsInShopBag> goods) {
        //设置勾选状态表
        for (GoodsInShopBag good : goods) {
            // New cart IDs start unchecked, with on-shelf flag and count taken from this response;
            // existing entries keep their check state and are not refreshed here.
            if (!ShopBagCheckState.checkSatates.containsKey(good.getCartId())) {
                ShopBagCheckState.checkSatates.put(good.getCartId(), new ShopBagCheckState.Cart(good.getCartId(), false,
                        good.isIsUpshelf(), good.getQuantity()));
            }
        }

        // Each map key is looked up in goods: a found item with no quantity or off shelf is
        // unchecked, and a key not matched by the last index is removed through the iterator. E.g.
        // keys {1, 2, 3} with goods [1, 3]: key 2 misses at i = 0 and at i = 1, the last index, so
        // it is removed.
        for (Iterator<Long> it = ShopBagCheckState.checkSatates.keySet().iterator(); it.hasNext(); ) {
            Long id = it.next();
            //清理删除
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).getCartId() == id) {
                    if (goods.get(i).getQuantity() <= 0 || !goods.get(i).isIsUpshelf()) {
                        ShopBagCheckState.checkSatates.get(id).setChecked(false);
                    }
                    break;
                }
                // The match test comes first, so a match at the last index breaks out before this
                // removal.
                if (i == goods.size() - 1) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 对后台返回的数据进行排序（有货商品在前，无货商品在后）
     *
     * @param tempGoods
     * @return
     */
    private ArrayList<GoodsInShopBag> sortGoodsByAvailability(List<GoodsInShopBag> tempGoods) {
        // Sorts the passed list in place by GoodsInShopBag's natural ordering, then splits it
        // stably: on-shelf items with stock first, the rest after, each part in sorted order.
        Collections.sort(tempGoods);
        ArrayList<GoodsInShopBag> goodsOn = new ArrayList<>();
        ArrayList<GoodsInShopBag> goodsOff = new ArrayList<>();
        ArrayList<GoodsInShopBag> tempgoods = new ArrayList<>();

        for (GoodsInShopBag goodsInShopBag : tempGoods) {
            if (!goodsInShopBag.isIsUpshelf() || goodsInShopBag.getStockNumber() <= 0) {
                goodsOff.add(goodsInShopBag);
            } else {
                goodsOn.add(goodsInShopBag);
            }
        }
        goodsOn.addAll(goodsOff);
        return goodsOn;
    }


    /**
     * First checkout step: fetch the free credit and submit only if it covers the selected items;
     * every branch that does not reach submitOrder clears isSubmitting and closes the dialog
     * itself.
     */
    private void fetchIntegrationAndPay() {
        ShopBagHttpHelper shopBagHttpHelper = new ShopBagHttpHelper();
        shopBagHttpHelper.getIntegration(new ShopBagHttpHelper.ShopBagCallBack<MyIntegrationBean>() {
            @Override
            public void onError(Call<MyIntegrationBean> call, Throwable t) {
                isSubmitting = false;
                removeDialog();
                ToastUtil.showOffLineToast(getApplication(), getResources().getString(R.string.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<MyIntegrationBean> call, Response<MyIntegrationBean> response) {
                if (response.code() == 200 && response.body().getCode() == 200) {
                    MyIntegrationBean myIntegrationResponse = response.body();
                    freeCredit =myIntegrationResponse.getData().getFreeCredit();
                    if (hasEnoughCredit()) {
                        // useCredit is set before submitOrder reads it for the request.
                        useCredit = canUseCredit() ? 1 : 0;
                        submitOrder(getCheckedAvailableGoods());
                    } else {
                        isSubmitting = false;
                        removeDialog();
                        ToastUtil.singleToastMove(getApplication(), getString(R.string.bm_credit_is_not_enough), 0, -getResources().getDimensionPixelOffset(R.dimen.x24));
                    }
                } else {
                    isSubmitting = false;
                    removeDialog();
                    ToastUtil.singleToastMove(getApplication(), getString(R.string.bm_loading_err), 0, -getResources().getDimensionPixelOffset(R.dimen.x24));
                }
            }
        });
    }

    /**
     * Subtracts leastCredit × quantity for each checked, on-shelf, in-stock item and needs zero or
     * more left. E.g. free credit "100" with items needing 30 × 2 and 10 × 3 leaves 10, so true;
     * null credit gives false, and carts missing from the map are skipped.
     */
    private boolean hasEnoughCredit() {
        if (freeCredit != null) {
            int credit = Integer.parseInt(freeCredit);
            for (GoodsInShopBag shopBag : goods) {
                int leastCredit = shopBag.getLeastCredit();
                ShopBagCheckState.Cart cart = ShopBagCheckState.checkSatates.get(shopBag.getCartId());
                if (cart != null && cart.isChecked()) {
                    if (shopBag.isIsUpshelf() && shopBag.getStockNumber() > 0) {
                        credit -= leastCredit * shopBag.getQuantity();
                    }
                }
            }
            return credit >= 0;
        }
        return false;
    }

    /**
     * Looks only at checked, on-shelf, in-stock items in goods order; the first loop returns as
     * soon as the first such item has a non-zero leastCredit, the second as soon as any such item
     * has leastCredit 0.
     */
    private boolean canUseCredit() {
        if (freeCredit != null) {
            int credit = 0;
            int canUseGoodsTotalCount = 0;
            int realUseGoodsTotalCount = 0;
            credit = Integer.parseInt(freeCredit);
            for (GoodsInShopBag shopBag : goods) {
                ShopBagCheckState.Cart cart = ShopBagCheckState.checkSatates.get(shopBag.getCartId());
                if (cart.isChecked()) {
                    if (shopBag.getStockNumber() > 0 && shopBag.isIsUpshelf()) {
                        canUseGoodsTotalCount++;
                        credit -= shopBag.getLeastCredit() * shopBag.getQuantity();
                        if (shopBag.getLeastCredit() != 0) {
                            realUseGoodsTotalCount++;
                        }
                        if (canUseGoodsTotalCount == realUseGoodsTotalCount) {
                            return true;
                        }
                    }
                }
            }

            for (GoodsInShopBag shopBag : goods) {
                ShopBagCheckState.Cart cart = ShopBagCheckState.checkSatates.get(shopBag.getCartId());
                if (cart.isChecked()) {
                    if (shopBag.getStockNumber() > 0 && shopBag.isIsUpshelf()) {
                        if (shopBag.getLeastCredit() == 0) {
                            BLog.i(TAG, "canUserCreait:    freeCredit" + credit + "\t" + "mFreeCredit" + freeCredit);
                            return true;
                        }
                    }
                }
            }
        }
        return true;
    }


    @Override
    public void onRefresh(JanefreshLayout refreshLayout) {
        loadShopBag();
    }

    @Override
    public void onLoadMore(JanefreshLayout refreshLayout) {

    }

    /**
     * Each row gets one right-side menu item, so its menu position is 0, the index
     * DeleteConfirmListener requires before deleting.
     */
    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        //创建删除Item
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setText("删除");
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setWidth((int) getResources().getDimension(R.dimen.x134));
        deleteItem.setBackgroundColor(getResources().getColor(R.color.bm_color_e56866));
        deleteItem.setHeight(-1);
        rightMenu.addMenuItem(deleteItem);
    }


    @Override
    public void onSwipeMenuOpen(SwipeItemView swipeItemView, int adapterPosition, int menuPosition, int direction) {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        bindCancelClose(swipeItemView);
        bindDeleteMenuClick(swipeItemView, adapterPosition, menuPosition);
        bindMaskClose(swipeItemView);
    }


    @Override
    public void onCheckChanged(int position, CompoundButton buttonView, boolean isChecked) {
        // The item's own flag is updated for every change, including ones not made by a press; the
        // rest runs only for presses.
        GoodsInShopBag goodsInShopBag = goods.get(position);
        goodsInShopBag.setChecked(isChecked);
        if (!buttonView.isPressed()) {
            return;
        }
        if (buttonView.getId() == R.id.cbox_shopping_check) {
            // In edit mode check-all mirrors the adapter's deletion selection; outside it the
            // press ends the first-operation state, and the total and label are recomputed from
            // the shared map.
            if (mEditCheckBox.isChecked()) {
                mCheckAllBox.setChecked(adapter.isAllChecked());
            } else {
                ShopBag.isFirstOprateShoppingbag = false;
                mCheckAllBox.setChecked(isAllChecked());
                updateTotalPrice();
                mBuyNowButton.setText("去结算" + "(" + getCheckedCount() + ")");
            }
        }

    }


    @Override
    public void onEmptyChanged(boolean isEmpty) {
        BLog.i(TAG, "addEmptyListener: " + isEmpty);
        if (isEmpty) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mBalanceLayout.setVisibility(View.GONE);
            mEditCheckBox.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mBalanceLayout.setVisibility(View.VISIBLE);
            mEditCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前项删除商品
     *
     * @param goods1
     */
    void deleteGoodsItem(final GoodsInShopBag goods1, final int position1) {
        // Single delete from a swipe menu, with goods1 and position1 supplied by
        // DeleteConfirmListener. On success the cart leaves the shared map and goods; every
        // response closes the dialog and recomputes the total, while a network error only closes
        // the dialog and shows a toast.
        ShopBagHttpHelper shopBagHttpHelper = new ShopBagHttpHelper();
        shopBagHttpHelper.shopBagItemDeleteHelper(goods1.getCartId(),new ShopBagHttpHelper.ShopBagCallBack<ShopItemDelete>() {

            @Override
            public void onError(Call<ShopItemDelete> call, Throwable t) {
                removeDialog();
                ToastUtil.showOffLineToast(getApplication(), getResources().getString(R.string.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<ShopItemDelete> call, Response<ShopItemDelete> response) {
                if (response.code() == 200 && response.body().getCode() == 200) {
                    if (ShopBagCheckState.checkSatates.containsKey(goods1.getCartId())) {
                        ShopBagCheckState.checkSatates.remove(goods1.getCartId());
                    }

                    for (int i = 0; i < mShopBag.getData().size(); i++) {
                        if (goods.contains(goods1)) {
                            goods.remove(goods1);
                        }
                    }

                    // position1 is the adapter position captured when the menu opened; the row is
                    // removed after goods has lost the item.
                    adapter.removeItem(position1);

                } else {
                    if (response.code() != 200) {
                        showHttpResult(HttpResult.LOADINGFAILEDTOAST);
                    }
                }
                removeDialog();
                updateTotalPrice();
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {

        // Ignores a click for a position beyond goods; the detail page receives only the goods ID.
        if (goods.size() > position) {
            GoodsInShopBag goodsInShopBag = goods.get(position);
            Bundle bundle = new Bundle();
            bundle.putLong("goodsId", goodsInShopBag.getGoodsId());
            goToActivity(GoodsDetailsActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_mall_toolbar_back) {
            closeAllSwipeMenus();
            exitFinish();
        } else if (view.getId() == R.id.btn_shop_buynow) {
            // In edit mode the buy button acts as the delete button: with any adapter selection it
            // shows the dialog with cancel and confirm bound for batch delete.
            if (mEditCheckBox.isChecked()) {
                if (adapter.hasAnyChecked()) {
                    dialog.show();
                    bindDialogCancel();
                    bindConfirmDelete();
                } else {
                    ToastUtil.singleToastMove(getApplication(), "您还没有选择商品哦~", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(R.dimen.x24));
                }
            } else {
                // Checkout proceeds only when ClickUtils.isFastClick returns true, a selectable
                // item is checked and no submission is in flight; isSubmitting is set before the
                // wait dialog and credit request so a second tap is ignored.
                if (ClickUtils.isFastClick()) {
                    if (hasCheckedAvailable()) {
                        if (isSubmitting) {
                            return;
                        }
                        isSubmitting = true;
                        mWaitAnimMallDialog.show();
                        //加载我的积分，获取积分类型
                        fetchIntegrationAndPay();
                    } else {
                        ToastUtil.singleToastMove(getApplication(), "您还没有选择商品哦~", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(R.dimen.x24));
                    }
                }

            }
        } else if (view.getId() == R.id.btn_shop_add || view.getId() == R.id.btn_shop_reduce) {
            // The row position comes from the button's tag and indexes goods, so it must match the
            // sorted list the adapter was given.
            int position = (Integer) view.getTag();
            GoodsInShopBag goodsInShopBag = goods.get(position);
            if (view.getId() == R.id.btn_shop_add) {
                addGoodsQuantity(goodsInShopBag);
            } else if (view.getId() == R.id.btn_shop_reduce) {
                // At quantity zero the reduce button is disabled instead of calling the server.
                if (goodsInShopBag.getQuantity() > 0) {
                    reduceGoodsQuantity(goodsInShopBag);
                } else {
                    view.setEnabled(false);
                }
            }
        } else if (view.getId() == R.id.txt_go_home_page) {
            goToActivity(NewBeautyMallHomeActivity.class, new Bundle());
        }
    }

    /**
     * A click on the mask around the dialog cancels like the cancel button: dismiss, then close
     * the swiped row.
     */
    private void bindMaskClose(final SwipeItemView swipeItemView) {
        dialogMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                swipeItemView.closeMenu();
            }
        });
    }

    private void bindDeleteMenuClick(final SwipeItemView swipeItemView, final int adapterPosition, final int menuPosition) {
        // The listener captures this row's position, menu index and view for
        // DeleteConfirmListener.
        confirmText.setOnClickListener(new DeleteClickListener(this, menuPosition, adapterPosition, swipeItemView));
    }

    /**
     * Dismisses the dialog, collects every ID whose value in the adapter's checked map is true and
     * deletes them in one request.
     */
    private void bindConfirmDelete() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Map<Long, Boolean> checkedMap = adapter.getCheckedMap();
                ArrayList<Long> deleteId = new ArrayList<>();
                deleteId.clear();
                for (Map.Entry<Long, Boolean> entry : checkedMap.entrySet()) {
                    if (entry.getValue()) {
                        deleteId.add(entry.getKey());
                    }
                }
                deleteGoodsByIds(deleteId);
            }
        });
    }

    private void bindCancelClose(final SwipeItemView swipeItemView) {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                swipeItemView.closeMenu();
            }
        });
    }

    /**
     * 取消按钮只关闭对话框
     */
    private void bindDialogCancel() {

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Programmatic changes are ignored once firstCheck is false; while it is true they pass,
        // so the first check-all change outside edit mode runs even without a press. Every handled
        // change closes open swipe menus.
        if (!buttonView.isPressed() && !firstCheck) {
            return;
        }

        closeAllSwipeMenus();
        if (buttonView.getId() == R.id.cbox_shop_checkall) {
            if (mEditCheckBox.isChecked()) {
                setAllChecked(isChecked);
            } else {
                if (firstCheck)
                    firstCheck = false;
                ShopBag.isFirstOprateShoppingbag = false;
                setAllChecked(isChecked);
                // goods is null before the first successful load, so the redraw and total wait for
                // data.
                if (goods != null && goods.size() > 0) {
                    adapter.setData(goods);
                    updateTotalPrice();
                }
            }
        } else if (buttonView.getId() == R.id.cbox_shop_editor) {
            mEditCheckBox.setText(isChecked ? "完成" : "编辑");
            // The conditional picks the whole label: edit mode shows "删除", otherwise the count
            // form, e.g. "去结算(3)".
            mBuyNowButton.setText(isChecked ? "删除" : "去结算" + "(" + getCheckedCount() + ")");
            mBuyNowButton.setBackgroundResource(isChecked ? R.color.bm_color_e56866 : R.color.bm_color_d9ad5d);
            // Entering edit mode switches the adapter, clears check-all and hides the price views;
            // check-all stays enabled so everything can be selected for deletion.
            if (isChecked) {
                adapter.enterEditMode();
                mCheckAllBox.setChecked(false);
                mCheckAllBox.setEnabled(true);
                mTotalPriceText.setVisibility(View.GONE);
                mTotalText.setVisibility(View.GONE);
                mNoShippingText.setVisibility(View.GONE);
            } else {
                mTotalPriceText.setVisibility(View.VISIBLE);
                mTotalText.setVisibility(View.VISIBLE);
                mNoShippingText.setVisibility(View.VISIBLE);
                // Leaving edit mode restores check-all from the shared map, then disables it when
                // nothing is available to buy.
                mCheckAllBox.setChecked(isAllChecked());
                adapter.exitEditMode();
                if (hasNoAvailableGoods(goods)) {
                    mCheckAllBox.setChecked(false);
                    mCheckAllBox.setEnabled(false);
                } else {
                    mCheckAllBox.setEnabled(true);
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P04_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "我的购物袋", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start scrolls to the top and starts the refresh layout's automatic refresh; this
        // activity is its refresh listener and reloads the bag in onRefresh.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "我的购物袋", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    public void onBackPressed() {
        // While the dialog is up, Back only closes it and any open swipe menu instead of leaving.
        if (dialog.isShowing()) {
            closeAllSwipeMenus();
            dialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gives every row the same top gap, the y20 dimension passed in initView.
     */
    private class TopSpaceDecoration extends RecyclerView.ItemDecoration {

        int topSpace;

        public TopSpaceDecoration(int space) {
            topSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = topSpace;
        }

    }

}
