/*
 * Shows the user's shopping bag, lets them select, change, delete and buy items, and keeps the
 * total price of the selection current. Each load runs onResume, then the refresh layout, then
 * onRefresh and loadShopBag. loadShopBag flattens the server's groups into cartItems, matches the
 * static ShopBagCheckState.checkSatates map to them, puts available goods first and hands the list
 * to the adapter. Selection in normal mode lives in checkSatates, keyed by cart id. Edit mode uses
 * the adapter's own checked map, and the bottom button deletes instead of buying. Buying runs
 * checkCreditAndSubmit, then submitOrder, then PlaceOrderActivity, with isBuying blocking repeat
 * taps until that chain ends.
 */
package com.elnenor.beautymall.ui.fragments.shopbag;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.ShopBagAdapter;
import com.elnenor.beautymall.bean.integrationBean.MyIntegrationBean;
import com.elnenor.beautymall.bean.shopbag.GoPayResponse;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBagCheckState;
import com.elnenor.beautymall.bean.shopbag.ShopBagCheckState.Cart;
import com.elnenor.beautymall.bean.shopbag.ShopBagData;
import com.elnenor.beautymall.bean.shopbag.ShopItemDelete;
import com.elnenor.beautymall.bean.shopbag.ShopItemsDelete;
import com.elnenor.beautymall.bean.shopbag.ShopPlus;
import com.elnenor.beautymall.bean.shopbag.ShopReduce;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.goods.BeautyMallHomePageActivity;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.activities.shopbag.PlaceOrderActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ShoppingBagActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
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

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is the one listener for its views, adapter, refresh layout and swipe menus. onClick
 * and onCheckedChanged tell their sources apart by view id.
 */
public class ShopBagFragment extends BeautyMallBaseFragment implements SwipeMenuCreator, View.OnClickListener,
        ShopBagAdapter.OnItemClickListener, JanefreshLayout.OnRefreshListener,
        SwipeMenuItemClickListener,
        CompoundButton.OnCheckedChangeListener, ShopBagAdapter.OnCheckChangedListener,
        ShopBagAdapter.OnEmptyChangedListener {
    private JaneSwipeDeleteRecycle recyclerView;
    private TextView totalText;
    private TextView withoutShippingText;
    /**
     * The log tag is taken from ShoppingBagActivity's simple name, not from this class.
     */
    private static final String TAG13 = ShoppingBagActivity.class.getSimpleName();
    private TextView goHomePageText;
    private RelativeLayout rootLayout;
    private RelativeLayout loadingErrorLayout;
    private JanefreshLayout refreshLayout;
    private TextView titleText;
    private ImageView backButton;
    private CheckBox selectAllCheckBox;
    private TextView totalPriceText;
    private TextView buyNowButton;
    private ShopBagAdapter adapter;
    private ShopBag shopBag;
    /**
     * Becomes true after the first good load and stays true. Later failures then get the lighter
     * toast-style error results instead of the full error states.
     */
    private boolean hasLoadedData;
    /**
     * The flattened, sorted list that the adapter shows. Row positions reported by the adapter and
     * by view tags index into it. It is null until the first good load.
     */
    ArrayList<GoodsInShopBag> cartItems;
    /**
     * While true, onCheckedChanged also handles changes that are not user presses. It becomes
     * false the first time select-all is handled outside edit mode.
     */
    private boolean isFirstCheck = true;
    /**
     * Starts true, so buying is blocked until loadShopBag succeeds. A buy tap sets it to true, and
     * every end of the credit and order chain sets it back to false.
     */
    private boolean isBuying = true;
    private CheckBox editModeCheckBox;
    private LinearLayout balanceLayout;
    private RelativeLayout emptyLayout;
    /**
     * The free-credit balance as text, parsed with Integer.parseInt. While it is null, both credit
     * checks return false.
     */
    private String freeCredit;
    /**
     * A 1 or 0 flag passed to confirmOrder, set from canUseCredit just before the order is sent.
     */
    private int useFreeCredit = 0;
    private int payType = 1;
    /**
     * One dialog serves both swipe delete and batch delete. Its cancel, confirm and close
     * listeners are set again each time it opens.
     */
    CommonDialog confirmDialog;
    private View dialogView;
    private RelativeLayout dialogCloseLayout;
    private TextView cancelText;
    private TextView confirmText;

    /**
     * Puts the same top gap above every row; initView passes the y20 dimension.
     */
    private class TopSpaceDecoration extends RecyclerView.ItemDecoration {

        int topOffset;

        public TopSpaceDecoration(int topOffset) {
            this.topOffset = topOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            // The default implementation zeroes outRect, so only the top edge gets space.
            super.getItemOffsets(outRect, itemView, parent, state);
            outRect.top = topOffset;
        }
    }

    /**
     * Called before clicks and check changes are handled, so a half-open delete menu does not stay
     * open behind another action.
     */
    private void closeAllSwipeMenus() {
        recyclerView.closeOpenedMenu();
    }

    /**
     * 同步删除购物车中的商品的选择状态
     */
    private void syncCheckStates(List<GoodsInShopBag> cartItems) {
        //在checkSatates中添加cartItems中的新元素
        for (GoodsInShopBag item : cartItems) {
            // New cart ids get an unchecked entry recording their shelf state and quantity at this
            // moment. Entries that already exist keep their check state and their stored values.
            if (!ShopBagCheckState.checkSatates.containsKey(item.getCartId())) {
                //按cartItem中的数据生成未选中的状态
                ShopBagCheckState.checkSatates.put(item.getCartId(),
                        new ShopBagCheckState.Cart(item.getCartId(), false, item.isIsUpshelf(), item.getQuantity()));
            }
        }

        //无库存或已下架的商品取消选择
        Iterator<Long> it = ShopBagCheckState.checkSatates.keySet().iterator();
        // Every map key is checked against the fresh list. A key that matches stays checked only
        // if the item still has quantity above zero and is on the shelf. A key that matches
        // nothing is removed.
        while (it.hasNext()) {
            long key = it.next();
            // Example: the keys are 1, 2 and 3, and the cart ids are [1, 2]. Key 3 matches at
            // neither j=0 nor j=1, so at j=1 (size-1) it is dropped. A match on the last element
            // breaks out before that test, so a matched key is never removed. If cartItems is
            // empty the loop never runs, so nothing is removed; loadShopBag returns before calling
            // this with an empty list.
            for (int j = 0; j < cartItems.size(); j++) {
                if (cartItems.get(j).getCartId() == key) {
                    if (cartItems.get(j).getQuantity() > 0 && cartItems.get(j).isIsUpshelf()) {
                        break;
                    } else {
                        ShopBagCheckState.checkSatates.get(key).setChecked(false);
                        break;
                    }
                }

                //当循环到了cartItems最后一个元素的时候,依旧没有与之对应的元素
                //所以，将该元素从checkSatates中删除
                if (j == cartItems.size() - 1) {
                    // Removing through the iterator drops the entry without changing the key set
                    // behind the loop's back.
                    it.remove();
                }
            }
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder(List<GoodsInShopBag> cartItems) {
        // An empty selection sends no request; it only clears the busy flag and the wait dialog.
        if (cartItems.size() > 0) {
            ShopBagHttpHelper helper = new ShopBagHttpHelper();
            helper.confirmOrder(BeautyUser.userId, cartItems, useFreeCredit, payType, new ShopBagHttpHelper.ShopBagCallBack<GoPayResponse>() {
                @Override
                public void onError(Call<GoPayResponse> call, Throwable t) {
                    // On a network failure the busy state ends and the user gets the no-internet
                    // result.
                    handleHttpResult(HttpResult.NONINTERNETMOVE);
                    isBuying = false;
                    waitDialog.dismiss();
                }

                @Override
                public void success(Call<GoPayResponse> call, Response<GoPayResponse> response) {
                    GoPayResponse goPayResponse = response.body();
                    // The HTTP status, the body code and the success flag must all agree. Any
                    // other reply only ends the busy state below.
                    if (response.code() == 200 &&
                            goPayResponse.getCode() == 200 &&
                            goPayResponse.isSuccess()) {
                        Bundle bundle = new Bundle();
                        // The whole order reply goes to the next screen as JSON under the
                        // "shopBagAddress" key. The goods list beside it is rebuilt from the
                        // current selection.
                        String gpResponse = new Gson().toJson(goPayResponse);
                        bundle.putString("shopBagAddress", gpResponse);
                        ArrayList<GoodsInShopBag> goodsArrayList = getCheckedUpshelfGoods();
                        bundle.putParcelableArrayList("shopBagGoods", goodsArrayList);
                        goToActivity2(PlaceOrderActivity.class, bundle, "ShoppingBagActivity");
                        SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P04_L1_F00");
                    }
                    // Both branches clear isBuying so the buy button works again.
                    isBuying = false;
                    waitDialog.dismiss();
                }
            });
        } else {
            isBuying = false;
            dismissWaitDialog();
        }
    }

    /**
     * 将商品先排序商品，再将有货的商品放在商品列表前
     */
    private ArrayList<GoodsInShopBag> sortGoodsByStock(List<GoodsInShopBag> goodsInShopBagList) {
        //1.sort
        Collections.sort(goodsInShopBagList);

        // After the in-place sort by GoodsInShopBag's natural order, the list is split into a
        // stable partition. Example: the sorted list is [A on shelf with stock 3, B off shelf, C
        // stock 0, D stock 2]. The result is [A, D, B, C].
        ArrayList<GoodsInShopBag> inStockList = new ArrayList<>();
        ArrayList<GoodsInShopBag> outStockList = new ArrayList<>();

        new ArrayList<GoodsInShopBag>();
        //2.add in_stockData to inStockList
        for (GoodsInShopBag goodsInShopBag : goodsInShopBagList) {
            if (goodsInShopBag.isIsUpshelf() && goodsInShopBag.getStockNumber() > 0) {
                inStockList.add(goodsInShopBag);
            } else {
                outStockList.add(goodsInShopBag);
            }
        }
        //3.merge two lists
        inStockList.addAll(outStockList);
        return inStockList;
    }

    /**
     * 判断积分，是否能够使用积分抵扣部分商品金额
     */
    private boolean canUseCredit() {
        // Returns false before any fetch. A balance string that is not a number makes parseInt
        // throw.
        if (freeCredit != null) {
            int credit = Integer.parseInt(freeCredit);
            // The first loop counts checked, on-shelf, in-stock items, and how many of them need
            // credit. Once the first counted item needs none, totalItems stays above
            // hasCreditItem. So this loop returns true only when the first counted item needs
            // credit.
            int totalItems = 0, hasCreditItem = 0;
            for (GoodsInShopBag item : cartItems) {
                Cart cartResult = ShopBagCheckState.checkSatates.get(item.getCartId());
                if (cartResult.isChecked() && item.getStockNumber() > 0 && item.isIsUpshelf()) {
                    totalItems++;
                    // The remaining credit worked out here is used only in the log line below.
                    credit = credit - item.getLeastCredit() * item.getQuantity();
                    if (item.getLeastCredit() != 0) {
                        hasCreditItem++;
                    }
                    if (totalItems == hasCreditItem) {
                        return true;
                    }
                }
            }
            // A selected, available item that needs no credit also makes the answer true. Taken
            // with the first loop, any checked, on-shelf, in-stock item gives true.
            for (GoodsInShopBag item : cartItems) {
                Cart cartResult = ShopBagCheckState.checkSatates.get(item.getCartId());
                if (cartResult.isChecked() && item.getStockNumber() > 0 && item.isIsUpshelf() && item.getLeastCredit() == 0) {
                    BLog.i(TAG13, "canUserCreait:    freeCredit" + credit + "\tmFreeCredit" + freeCredit);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当单击取消按钮时，关闭确认框
     */
    private void bindCancelClick() {
        // Used for batch delete. Cancel only closes the dialog, and this replaces any cancel
        // listener left by a swipe row.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 检查是否改变了编辑状态，是否进行全选
     */
    private void updateCheckAll() {
        // Runs only in normal mode, because in edit mode select-all follows the adapter's map.
        // Setting the box here fires onCheckedChanged, which acts on it only while isFirstCheck is
        // true.
        if (!editModeCheckBox.isChecked()) {
            selectAllCheckBox.setChecked(this.isAllChecked());
            BLog.i(TAG13, "checkAllChecked:     isAllChecked: " + this.isAllChecked());
        }
    }

    /**
     * 将checkSatates中指定cartId的元素设为选中
     */
    private void checkCartById(long cartId) {
        // After a quantity change, the changed item becomes selected. The containsKey test skips
        // ids that have no entry, but price and select-all are refreshed either way.
        if (ShopBagCheckState.checkSatates.containsKey(cartId)) {
            ShopBagCheckState.checkSatates.get(cartId).setChecked(true);
        }
        this.updateTotalPrice();
        this.updateCheckAll();
    }

    /**
     * 增加商品的数量
     */
    private void increaseQuantity(final GoodsInShopBag goodsInShopBag) {
        ShopBagHttpHelper helper = new ShopBagHttpHelper();
        // The server returns the new quantity and stock. The shared item object is updated in
        // place, and the whole list is pushed back to the adapter.
        helper.shopBagAddHelper(goodsInShopBag.getCartId(), new ShopBagHttpHelper.ShopBagCallBack<ShopPlus>() {
            @Override
            public void onError(Call<ShopPlus> call, Throwable t) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtil.showOffLineToast(getActivity().getApplication(), getResources().getString(StringRes2.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<ShopPlus> call, Response<ShopPlus> response) {
                ShopPlus shopPlus = response.body();
                // Unless the HTTP status, success flag and body code all agree, the item is left
                // as it was.
                if (response.code() == 200 && shopPlus.isSuccess() && shopPlus.getCode() == 200) {
                    int quantity = shopPlus.getData().getQuantity();
                    int stockNumber = shopPlus.getData().getStockNumber();
                    goodsInShopBag.setQuantity(quantity);
                    goodsInShopBag.setStockNumber(stockNumber);
                    adapter.setData(cartItems);
                    checkCartById(shopPlus.getData().getCartId());
                }
            }
        });
    }

    /**
     * 删除指定cartItem
     */
    private void deleteCartItem(final GoodsInShopBag goodsInShopBag, final int position) {
        ShopBagHttpHelper helper = new ShopBagHttpHelper();
        // A swipe row is deleted on the server first. Local state changes only after the server
        // confirms.
        helper.shopBagItemDeleteHelper(goodsInShopBag.getCartId(), new ShopBagHttpHelper.ShopBagCallBack<ShopItemDelete>() {
            @Override
            public void onError(Call<ShopItemDelete> call, Throwable t) {
                dismissWaitDialog();
                ToastUtil.showOffLineToast(getActivity().getApplication(), getResources().getString(StringRes2.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<ShopItemDelete> call, Response<ShopItemDelete> response) {
                ShopItemDelete itemDelete = response.body();
                // This branch checks the body's success flag and code, not the HTTP status.
                if (itemDelete.isSuccess() && itemDelete.getCode() == 200) {
                    //删除checkState
                    if (ShopBagCheckState.checkSatates.containsKey(goodsInShopBag.getCartId())) {
                        // Dropping the entry keeps isAllChecked and hasCheckedUpshelf from
                        // counting a deleted row.
                        ShopBagCheckState.checkSatates.remove(goodsInShopBag.getCartId());
                    }
                    //从list中删除数据
                    for (int i = 0; i < shopBag.getData().size(); i++) {
                        if (cartItems.contains(goodsInShopBag)) {
                            cartItems.remove(goodsInShopBag);
                        }
                    }
                    //更新adpater，只删除指定的item,并刷新item
                    adapter.removeItem(position);
                }
                // The wait dialog closes and the total is recomputed whether or not the server
                // agreed.
                dismissWaitDialog();
                updateTotalPrice();
            }
        });
    }

    /**
     * 关闭确认对话框，并关闭当前swipeview
     */
    private void bindCloseButton(final SwipeItemView swipeView) {
        // The dialog's close area dismisses it and slides this row's menu shut.
        dialogCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                swipeView.smoothCloseMenu();
            }
        });
    }

    /**
     * 确认删除
     */
    private void bindConfirmClick(final SwipeItemView swipeView, final int position, final int menuPosition) {
        // Confirm only dismisses the dialog. The delete is started from the onDismissed callback
        // registered here.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                confirmDialog.setDialogListener(new CommonDialog.ConfirmDialogListener() {
                    @Override
                    public void onDismissed() {
                        // Menu index 0 is the only item, the delete item added in onCreateMenu.
                        // The position is checked against cartItems before get is called.
                        if (menuPosition == 0 && position < cartItems.size()) {
                            if (position >= 0) {
                                waitDialog.show();
                                deleteCartItem(cartItems.get(position), position);
                                // The listener is removed once the delete starts, so a later
                                // dismissal does not delete again.
                                confirmDialog.removeDialogListener();
                            }
                        }
                        // The row's menu closes in every case, even when the position is out of
                        // range.
                        swipeView.smoothCloseMenu();
                    }

                    @Override
                    public void onShown() {
                    }
                });
            }
        });
    }

    /**
     * 点击取消时，取消确认对话框
     */
    private void bindSwipeCancel(final SwipeItemView swipeView) {
        // Cancel for a swipe delete also slides the row's menu shut, unlike the batch version.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                swipeView.smoothCloseMenu();
            }
        });
    }

    /**
     * 减少商品数量
     */
    private void decreaseQuantity(final GoodsInShopBag goodsInShopBag) {
        ShopBagHttpHelper helper = new ShopBagHttpHelper();
        // Works like increaseQuantity. A good reply updates quantity and stock in place and
        // selects the row; this branch does not check the HTTP status.
        helper.shopBagReduceHelper(goodsInShopBag.getCartId(), new ShopBagHttpHelper.ShopBagCallBack<ShopReduce>() {
            @Override
            public void onError(Call<ShopReduce> call, Throwable t) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtil.showOffLineToast(getActivity().getApplication(), getResources().getString(StringRes2.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<ShopReduce> call, Response<ShopReduce> response) {
                ShopReduce shopReduce = response.body();
                if (shopReduce.isSuccess() && shopReduce.getCode() == 200) {
                    int quantity = shopReduce.getData().getQuantity();
                    int stockNumber = shopReduce.getData().getStockNumber();
                    goodsInShopBag.setQuantity(quantity);
                    goodsInShopBag.setStockNumber(stockNumber);
                    adapter.setData(cartItems);
                    checkCartById(shopReduce.getData().getCartId());
                }
            }
        });
    }

    /**
     * 当批量删除购物中的元素时，进行删除确认
     */
    private void bindBatchDeleteClick() {
        // Batch delete reads the adapter's edit-mode checked map, not checkSatates. All ids marked
        // true are sent in one request.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                Toast.makeText(getActivity(), "还没写删除呢，哈哈", Toast.LENGTH_SHORT).show();
                //下面是批量删除的代码
                Map<Long, Boolean> checkMap = adapter.getCheckedMap();
                ArrayList<Long> idList = new ArrayList<>();
                idList.clear();
                for (Map.Entry<Long, Boolean> entry : checkMap.entrySet()) {
                    if (entry.getValue()) {
                        idList.add(entry.getKey());
                    }
                }
                batchDeleteItems(idList);
            }
        });
    }

    /**
     * 获取有库存和已上架，并被选中的商品
     */
    private ArrayList<GoodsInShopBag> getCheckedUpshelfGoods() {
        // The order of the result follows cartItems. The shelf flag comes from the checkSatates
        // entry; the local named quantity holds getStockNumber(). Every row must have an entry, or
        // get returns null here.
        ArrayList<GoodsInShopBag> checkedGoods = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            long cartId = cartItems.get(i).getCartId();
            int quantity = cartItems.get(i).getStockNumber();
            if (ShopBagCheckState.checkSatates.get(cartId).isChecked() &&
                    ShopBagCheckState.checkSatates.get(cartId).isUpshelf() && quantity != 0) {
                checkedGoods.add(cartItems.get(i));
            }
        }
        return checkedGoods;
    }

    /**
     * 加载购物袋数据
     */
    private void loadShopBag() {
        ShopBagHttpHelper httpHelper = new ShopBagHttpHelper();
        // This is the one place where cartItems and the check map are rebuilt from the server.
        httpHelper.initShopBagHttp(new ShopBagHttpHelper.ShopBagCallBack<ShopBag>() {
            @Override
            public void onError(Call<ShopBag> call, Throwable t) {
                // The adapter shows its no-network state. The first load gets the full error
                // result, and later loads get the lighter one.
                adapter.setState(ShopBagAdapter.ShopBagaState.NONET);
                if (hasLoadedData) {
                    handleHttpResult(HttpResult.NONINTERNETMOVE);
                } else {
                    handleHttpResult(HttpResult.NOINTERNET);
                }
                // The refresh animation must be ended on every path, or the spinner would keep
                // running.
                refreshLayout.finishRefresh(0);
            }

            @Override
            public void success(Call<ShopBag> call, Response<ShopBag> response) {
                // Both the HTTP status and the body code must be 200.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body().getCode() == HttpURLConnection.HTTP_OK) {
                    // Clearing isBuying here is what first allows the buy button to work.
                    isBuying = false;
                    adapter.editMode = true;
                    loadingErrorLayout.setVisibility(View.INVISIBLE);
                    shopBag = response.body();
                    // A new list is built from the groups, so earlier row positions and references
                    // to the old list no longer apply.
                    cartItems = new ArrayList<>();
                    for (ShopBagData bagData : shopBag.getData()) {
                        for (GoodsInShopBag item : bagData.getCart()) {
                            cartItems.add(item);
                        }
                    }
                    hasLoadedData = true;
                    // An empty bag returns before syncing check states or totals, and leaves the
                    // balance bar as it was.
                    if (cartItems.size() == 0) {
                        adapter.setData(cartItems);
                        adapter.setState(ShopBagAdapter.ShopBagaState.EMPTY);
                        refreshLayout.finishRefresh(0);
                        return;
                    }
                    // The sync must come before updateTotalPrice and getCheckedUpshelfGoods,
                    // because both call checkSatates.get(cartId) for every row.
                    syncCheckStates(cartItems);
                    cartItems = sortGoodsByStock(cartItems);
                    adapter.setData(cartItems);
                    adapter.setState(ShopBagAdapter.ShopBagaState.NORMAL);
                    //初始第一次未对购物袋进行操作，初始应该是不全选的
                    if (ShopBag.isFirstOprateShoppingbag) {
                        selectAllCheckBox.setChecked(false);
                    }
                    updateTotalPrice();
                    updateCheckAll();

                    // When no row is both on the shelf and has quantity above zero, select-all is
                    // cleared and disabled. The adapter then has nothing it can select.
                    if (noUpshelfItems(cartItems)) {
                        selectAllCheckBox.setChecked(false);
                        selectAllCheckBox.setEnabled(false);
                    } else {
                        selectAllCheckBox.setEnabled(true);
                    }
                    balanceLayout.setVisibility(View.VISIBLE);
                } else {
                    adapter.setState(ShopBagAdapter.ShopBagaState.LOADERRO);
                    if (hasLoadedData) {
                        handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
                    } else {
                        handleHttpResult(HttpResult.LOADINGFAILED);
                    }
                    balanceLayout.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh(0);
            }
        });
    }

    /**
     * 检查积分，并根据积分情况进行购买
     */
    private void checkCreditAndSubmit() {
        ShopBagHttpHelper helper = new ShopBagHttpHelper();
        // The credit balance is fetched again before every purchase, so both credit checks use the
        // current value.
        helper.getIntegration(new ShopBagHttpHelper.ShopBagCallBack<MyIntegrationBean>() {
            @Override
            public void onError(Call<MyIntegrationBean> call, Throwable t) {
                isBuying = false;
                dismissWaitDialog();
                handleHttpResult(HttpResult.NONINTERNETMOVE);
            }

            @Override
            public void success(Call<MyIntegrationBean> call, Response<MyIntegrationBean> response) {
                if (response.code() == HttpURLConnection.HTTP_OK && response.body().getCode() == HttpURLConnection.HTTP_OK) {
                    MyIntegrationBean integrationBean = response.body();
                    freeCredit = integrationBean.getData().getFreeCredit();
                    // With enough credit, the credit-use flag is set and the selected available
                    // goods are submitted. Otherwise the busy state ends and a toast says credit
                    // is short.
                    if (hasEnoughCredit()) {
                        useFreeCredit = canUseCredit() ? 1 : 0;
                        submitOrder(getCheckedUpshelfGoods());
                    } else {
                        isBuying = false;
                        dismissWaitDialog();
                        ToastUtil.singleToastMove(getActivity().getApplication(), getString(StringRes2.bm_credit_is_not_enough), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                    }
                } else {
                    isBuying = false;
                    dismissWaitDialog();
                    handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
                }
            }
        });
    }

    /**
     * 判断积分是否足够用
     */
    private boolean hasEnoughCredit() {
        boolean hasEnough = false;
        // Example: the balance is "100", with checked items of 20 credit × 2 and 30 × 1. That
        // gives 100 − 40 − 30 = 30, which is at least 0, so the answer is true. With 30 × 3 it
        // gives −10 and false. Rows with no map entry are skipped here.
        if (freeCredit != null) {
            //用来抵扣的积分
            int credit = Integer.parseInt(freeCredit);
            for (GoodsInShopBag item : cartItems) {
                int grantCredit = item.getLeastCredit();
                Cart cartResult = ShopBagCheckState.checkSatates.get(item.getCartId());
                if (cartResult != null && cartResult.isChecked() && item.isIsUpshelf() && item.getStockNumber() > 0) {
                    credit = credit - grantCredit * item.getQuantity();
                }
            }
            if (credit >= 0) {
                hasEnough = true;
            }
        }
        return hasEnough;
    }

    /**
     * In normal mode every entry gets the value, including items that are off the shelf or out of
     * stock. The price and order paths filter those out later.
     */
    private void setAllChecked(boolean checked) {
        //如果处于编辑模式，则由adapter全选
        if (editModeCheckBox.isChecked()) {
            adapter.setAllChecked(checked);
        } else {
            for (long key : ShopBagCheckState.checkSatates.keySet()) {
                Cart cart = ShopBagCheckState.checkSatates.get(key);
                cart.setChecked(checked);
                // Putting back an existing key replaces only its value; the key set does not
                // change during the loop.
                ShopBagCheckState.checkSatates.put(key, cart);
            }

        }
    }

    /**
     * Needs rootLayout, because the dialog is built inside it. The cancel and confirm views are
     * found in its content view, so the bind methods can later set their listeners.
     */
    private void initDialog() {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(getActivity());
        builder.setParentView(rootLayout);
        builder.setLayoutId(LayoutRes2.dialog_shop_bag_bm);
        builder.setContentId(IdRes2.layout_dialog_shop_bag);
        confirmDialog = builder.build();
        dialogView = confirmDialog.getContentView();
        dialogCloseLayout = confirmDialog.getCloseLayout();
        cancelText = (TextView) dialogView.findViewById(IdRes2.txt_cancel_dialog_shop_bag);
        confirmText = (TextView) dialogView.findViewById(IdRes2.txt_confirm_dialog_shop_bag);
    }


    /**
     * 判断所有商品是不是都已被选择
     */
    private boolean isAllChecked() {
        // Unchecked entries that are off the shelf or have a stored count of 0 are ignored. An
        // empty map gives true. Example: {1: checked, 2: unchecked and off shelf} gives true.
        for (long key : ShopBagCheckState.checkSatates.keySet()) {
            Cart cart = ShopBagCheckState.checkSatates.get(key);
            if (!cart.isChecked() && cart.isUpshelf() && cart.getCount() > 0) {
                return false;
            }
        }
        BLog.i(TAG13, "isAllChecked:  checkSatates" + ShopBagCheckState.checkSatates);
        return true;
    }

    /**
     * 判断是否存在被选中的已上架商品
     */
    private boolean hasCheckedUpshelf() {
        // Stock is not looked at here. If the only checked item is on the shelf with zero stock,
        // the buy path still starts; getCheckedUpshelfGoods then returns nothing, and submitOrder
        // just ends the busy state.
        for (long key : ShopBagCheckState.checkSatates.keySet()) {
            Cart cartResult = ShopBagCheckState.checkSatates.get(key);
            if (cartResult.isChecked() && cartResult.isUpshelf()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新总价
     */
    private double updateTotalPrice() {
        // Only rows that are checked, on the shelf and have stock above 0 are added. Example: 12.5
        // × 2 plus 3.0 × 1 gives 28.0, shown as "¥28.00". The pattern always gives two decimals
        // and at least one whole digit, so 0 shows as "0.00".
        double total = 0f;
        for (int i = 0; i < cartItems.size(); i++) {
            long cartId = cartItems.get(i).getCartId();
            if (ShopBagCheckState.checkSatates.get(cartId).isChecked() &&
                    cartItems.get(i).isIsUpshelf() && cartItems.get(i).getStockNumber() > 0) {
                total += cartItems.get(i).getCostMoney() * cartItems.get(i).getQuantity();
            }
        }
        String strTotal = new DecimalFormat("######0.00").format(total);
        totalPriceText.setText("¥" + strTotal);
        return total;
    }

    /**
     * 判断当前购物车中，是否存在未下架商品
     * true:只有下架商品
     * false:存在有库存的已上架商品
     */
    private boolean noUpshelfItems(ArrayList<GoodsInShopBag> cartItems) {
        // An empty list also gives true. Quantity is tested here, not stock number.
        for (GoodsInShopBag item : cartItems) {
            if (item.isIsUpshelf() && item.getQuantity() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 批量删除
     */
    private void batchDeleteItems(final ArrayList<Long> idList) {
        ShopBagHttpHelper helper = new ShopBagHttpHelper();
        // On success each id is removed from the check map and from cartItems. The adapter then
        // gets the whole list again, and the empty state is set if nothing is left.
        helper.shopBagItemsDeleteHelper(idList, new ShopBagHttpHelper.ShopBagCallBack<ShopItemsDelete>() {
            @Override
            public void onError(Call<ShopItemsDelete> call, Throwable t) {
                ToastUtil.showOffLineToast(getActivity().getApplication(), getResources().getString(StringRes2.bm_loading_err_no_internet_));
            }

            @Override
            public void success(Call<ShopItemsDelete> call, Response<ShopItemsDelete> response) {
                // Both the HTTP status and the body code must be 200. A failure only shows the
                // offline toast.
                if (response.code() == 200 && response.body().getCode() == 200) {
                    for (Long id : idList) {
                        //删除checkState
                        if (ShopBagCheckState.checkSatates.containsKey(id)) {
                            ShopBagCheckState.checkSatates.remove(id);
                        }
                        //从list中删除数据
                        for (Iterator<GoodsInShopBag> iterator = cartItems.iterator(); iterator.hasNext(); ) {
                            GoodsInShopBag item = iterator.next();
                            if (item.getCartId() == id) {
                                iterator.remove();
                            }
                        }
                    }
                    adapter.setData(cartItems);
                    updateTotalPrice();
                    if (cartItems.size() == 0) {
                        adapter.setState(ShopBagAdapter.ShopBagaState.EMPTY);
                    }
                }
            }
        });
    }

    protected void initData() {
        titleText.setText(getResources().getString(StringRes2.bm_shopping_bag_title));
    }

    protected void initListener() {
        // Must run after initView, because it uses the views and adapter found there. Both
        // checkboxes share one handler that tells them apart by id.
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        //设置菜单Item点击事件
        recyclerView.setSwipeMenuItemClickListener(this);
        //全选
        selectAllCheckBox.setOnCheckedChangeListener(this);
        adapter.setCheckListener(this);
        adapter.setEmptyListener(this);
        editModeCheckBox.setOnCheckedChangeListener(this);
        goHomePageText.setOnClickListener(this);
    }

    /**
     * Finds the views and builds the adapter, layout manager, decoration and dialog. It must run
     * before initListener, which attaches listeners to these views.
     */
    protected void initView() {
        rootLayout = (RelativeLayout) rootView.findViewById(IdRes2.layout_shop_bag);
        this.loadingErrorLayout = (RelativeLayout) rootView.findViewById(IdRes2.rl_loading_err);

        TextView errInfoText = (TextView) loadingErrorLayout.findViewById(IdRes2.tv_loading_err);

        this.refreshLayout = (JanefreshLayout) rootView.findViewById(IdRes2.refresh_layout_shopping);
        this.recyclerView = (JaneSwipeDeleteRecycle) rootView.findViewById(IdRes2.recycle_shopping);

        this.titleText = (TextView) rootView.findViewById(IdRes2.txt_mall_toolbar_title);
        this.backButton = (ImageView) rootView.findViewById(IdRes2.img_mall_toolbar_back);

        this.selectAllCheckBox = (CheckBox) rootView.findViewById(IdRes2.cbox_shop_checkall);
        int padding = (int) getResources().getDimension(DimenRes2.x50);
        // Widens the select-all box's touch area by the x50 dimension on each side.
        ClickUtils.expandViewTouchDelegate(selectAllCheckBox, padding, padding, padding, padding);
        this.totalPriceText = (TextView) rootView.findViewById(IdRes2.txt_shop_totalprice);
        this.buyNowButton = (AlphaTextView) rootView.findViewById(IdRes2.btn_shop_buynow);

        this.balanceLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_shop_bag_balance);
        this.emptyLayout = (RelativeLayout) rootView.findViewById(IdRes2.layout_shop_bag_empty);

        // The adapter starts with no data; loadShopBag supplies the list later.
        adapter = new ShopBagAdapter(null, getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);//recylerview必须设置layoutManager
        //侧滑菜单效果
        recyclerView.setSwipeMenuCreator(this);
        adapter.setItemClickListener(this);

        recyclerView.setAdapter(adapter);
        TopSpaceDecoration spaceDecoration = new TopSpaceDecoration((int) getResources().getDimension(DimenRes2.y20));
        recyclerView.addItemDecoration(spaceDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        initDialog();

        goHomePageText = (TextView) rootView.findViewById(IdRes2.txt_go_home_page);
        editModeCheckBox = (CheckBox) rootView.findViewById(IdRes2.cbox_shop_editor);
        totalText = (TextView) rootView.findViewById(IdRes2.txt_shop_total);
        withoutShippingText = (TextView) rootView.findViewById(IdRes2.txt_without_yunfei);
    }

    @Override
    public void onItemClick(int position, View v) {
        // The position is checked against cartItems before the tapped goods' id is passed to the
        // detail screen.
        if (cartItems.size() > position) {
            GoodsInShopBag goods = cartItems.get(position);
            Bundle bundle = new Bundle();
            bundle.putLong("goodsId", goods.getGoodsId());
            goToActivity3(GoodsDetailsActivity.class, bundle);
        }
    }

    @Override
    public void onCheckChanged(int position, CompoundButton buttonView, boolean isChecked) {
        // The item's own checked flag follows every change, including changes made while rows are
        // bound. Only a real press goes on to the select-all and price updates.
        cartItems.get(position).setChecked(isChecked);
        if (!buttonView.isPressed()) return;
        if (buttonView.getId() == IdRes2.cbox_shopping_check) {
            //如果是编辑模式，全选状态由adapter决定
            if (editModeCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(adapter.isAllChecked());
            } else {
                ShopBag.isFirstOprateShoppingbag = false;//当列表有更新时，就不是首次操作购物袋
                selectAllCheckBox.setChecked(this.isAllChecked());
                updateTotalPrice();
            }
        }
    }

    @Override
    public void onLoadMore(JanefreshLayout refreshLayout) {
    }


    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // Every row gets one right-side delete item. Its index 0 is what bindConfirmClick checks
        // as menuPosition.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
        deleteItem.setText("删除");
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        deleteItem.setWidth((int) getResources().getDimension(DimenRes2.x134));
        deleteItem.setBackgroundColor(getResources().getColor(ColorRes.bm_color_e56866));
        deleteItem.setTextColor(Color.WHITE);
        rightMenu.addMenuItem(deleteItem);
    }

    @Override
    public void onSwipeMenuOpen(final SwipeItemView swipeView, final int position, final int menuPosition, final int direction) {
        // Opening a row's menu opens the confirm dialog at once. All three buttons are then bound
        // to this row, replacing earlier bindings.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
        //取消按钮，关闭
        bindSwipeCancel(swipeView);
        //确认按钮，删除ItemView
        bindConfirmClick(swipeView, position, menuPosition);
        //关闭按钮，关闭
        bindCloseButton(swipeView);
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        BLog.i(TAG13, "addEmptyListener: " + isEmpty);
        // An empty bag shows the empty page and hides the price bar; a non-empty bag does the
        // opposite.
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(JanefreshLayout refreshLayout) {
        loadShopBag();
    }

    @Override
    public void onActivityBackPress(boolean fromSwipe) {
        // While the dialog is open, back closes any open menu and the dialog, and the screen stays
        // open.
        if (confirmDialog.isShowing()) {
            closeAllSwipeMenus();
            confirmDialog.dismiss();
        } else {
            super.onActivityBackPress(fromSwipe);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Changes that are not presses pass only while isFirstCheck is true. After that,
        // setChecked calls made inside this class are ignored here.
        if (!buttonView.isPressed() && !isFirstCheck) {
            return;
        }
        closeAllSwipeMenus();

        if (buttonView.getId() == IdRes2.cbox_shop_checkall) {
            if (editModeCheckBox.isChecked()) {
                setAllChecked(isChecked);
            } else {
                if (isFirstCheck) {
                    isFirstCheck = false;
                }
                ShopBag.isFirstOprateShoppingbag = false;//当列表有更新时，就不是首次操作购物袋
                this.setAllChecked(isChecked);
                // cartItems is null before the first good load. The adapter is reset so rows show
                // the new selection.
                if (cartItems != null && cartItems.size() > 0) {
                    adapter.setData(cartItems);//刷新选中状态
                    updateTotalPrice();
                }
            }
        } else if (buttonView.getId() == IdRes2.cbox_shop_editor) {
            // Both labels switch between their normal-mode and edit-mode text.
            editModeCheckBox.setText(isChecked ? "完成" : "编辑");
            buyNowButton.setText(isChecked ? "删除" : "去购买");
            if (isChecked) {
                //进入编辑模式增加删除功能；
                adapter.enterEditMode();
                // editModeCheckBox is already checked at this point. So if this change gets past
                // the guard, it goes to the edit-mode branch and clears the adapter's map.
                selectAllCheckBox.setChecked(false);
                totalPriceText.setVisibility(View.GONE);
                totalText.setVisibility(View.GONE);
                withoutShippingText.setVisibility(View.GONE);
            } else {
                totalPriceText.setVisibility(View.VISIBLE);
                totalText.setVisibility(View.VISIBLE);
                withoutShippingText.setVisibility(View.VISIBLE);
                //退出编辑模式
                selectAllCheckBox.setChecked(this.isAllChecked());
                adapter.exitEditMode();
            }
        }
    }

    @Override
    public void onClick(View v) {
        closeAllSwipeMenus();
        if (v.getId() == IdRes2.img_mall_toolbar_back) {
            //返回
            ((BeautyMallBaseActivity) getActivity()).exitFinish();
        } else if (v.getId() == IdRes2.btn_shop_buynow) {
            if (editModeCheckBox.isChecked()) {
                // In edit mode the bottom button opens the batch-delete confirm dialog, with
                // cancel and confirm bound again for that use.
                confirmDialog.show();
                bindCancelClick();
                bindBatchDeleteClick();
            } else {
                //去购买
                if (hasCheckedUpshelf()) {
                    // isBuying blocks repeat taps while a purchase is running, and also before the
                    // first good load.
                    if (!isBuying) {
                        isBuying = true;
                        waitDialog.show();
                        checkCreditAndSubmit();
                    }
                } else {
                    ToastUtil.singleToastMove(getActivity().getApplication(), "您还没有选择商品哦~", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                }
            }

        } else if (v.getId() == IdRes2.btn_shop_add || v.getId() == IdRes2.btn_shop_reduce) {
            // The row's position is kept as an Integer in the button's tag, and it indexes
            // cartItems.
            int position = (int) v.getTag();
            GoodsInShopBag goodsInShopBag = cartItems.get(position);
            if (v.getId() == IdRes2.btn_shop_add) {
                //增加
                increaseQuantity(goodsInShopBag);
            } else if (v.getId() == IdRes2.btn_shop_reduce) {
                //减少
                if (goodsInShopBag.getQuantity() > 0) {
                    decreaseQuantity(goodsInShopBag);
                } else {
                    v.setEnabled(false);
                }
            }
        } else if (v.getId() == IdRes2.txt_go_home_page) {
            goToActivity3(BeautyMallHomePageActivity.class, new Bundle());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is reused if the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.activity_shopping_bag_bm, container, false);
        }
        // Setup runs only while the base class's resumed flag is false.
        if (!resumed) {
            initView();
            initData();
            initListener();
            initDialog();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end event here pairs with the page-start event sent in onResume.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "我的购物袋", getActivity(), BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls to the top and starts a refresh. That calls onRefresh and loadShopBag, so the
        // bag reloads each time the fragment resumes.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P04_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "我的购物袋", getActivity(), BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class's error view is set up once the fragment's view exists.
        initErrorView();
    }
}
