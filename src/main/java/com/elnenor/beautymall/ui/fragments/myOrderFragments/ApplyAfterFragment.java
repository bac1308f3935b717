/*
 * Lets the user choose which items of one order package to submit for after-sale service, then
 * hands them to the refund screen. initData reads the order id, package id and a description from
 * the arguments and sends a signed request for the refundable items. Each returned item is turned
 * into a RequestRefundGoodsListBean with string fields and added to itemList, which backs the
 * adapter. Checkbox callbacks add or remove entries in selectedList. The right-hand button totals
 * the money for the selected items and builds a bracketed item list, and both are passed to
 * ApplyForRefundActivity. onResume and onPause post matching page start and end statistics events.
 */
package com.elnenor.beautymall.ui.fragments.myOrderFragments;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.RefundGoodsAdapter;
import com.elnenor.beautymall.adapters.ShopBagAdapter;
import com.elnenor.beautymall.bean.RefundGoodsListBean;
import com.elnenor.beautymall.bean.RequestRefundGoodsListBean;
import com.elnenor.beautymall.bean.myorder.PackageItemListBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.order.ApplyForRefundActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.AlphaTextView;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @desc 申请售后界面(选择商品)
 */
public class ApplyAfterFragment extends BeautyMallBaseFragment implements View.OnClickListener, ShopBagAdapter.OnCheckChangedListener, RefundGoodsAdapter.OnItemClickListener {

    /**
     * 控件
     ****************************/
    private ImageView backImage;
    private AlphaTextView rightText;
    private RecyclerView recyclerView;
    private RelativeLayout errorLayout;
    private TextView errorText;

    /************
     * 数据源
     *******************************/
    private String orderId;
    private String packageId;
    private RefundGoodsAdapter adapter;
    /**
     * This is the adapter's backing list. A successful response clears and refills it in place, so
     * the adapter keeps pointing at the same list.
     */
    private List<RequestRefundGoodsListBean> itemList;
    /**
     * Holds the items the user has checked. The entries are the same objects held in itemList,
     * which is how remove in onCheckChanged finds them.
     */
    private List<RequestRefundGoodsListBean> selectedList;
    private static final String TAG6 = ApplyAfterFragment.class.getSimpleName();
    private String saleDesc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(LayoutRes2.fragment_apply_after_bm, container, false);
        // resumed comes from the base class. When it is set, all initialisation and the request
        // are skipped and the existing view is returned unchanged.
        if (!resumed) {
            // initData starts the request before initView creates itemList, the
            // adapter and errorLayout. The callbacks use all three, so they depend on that setup
            // having run by the time a response arrives.
            initData();
            initView();
            initListener();
        }
        return rootView;
    }

    /**
     * 初始化控件
     */
    protected void initView() {
        backImage = (ImageView) rootView.findViewById(IdRes2.im_apply_after_back);
        backImage.setOnClickListener(this);
        rightText = (AlphaTextView) rootView.findViewById(IdRes2.tv_apply_after_right);
        rightText.setOnClickListener(this);
        errorLayout = (RelativeLayout) rootView.findViewById(IdRes2.rl_loading_err);
        errorText = (TextView) rootView.findViewById(IdRes2.tv_loading_err);
        initRecyclerView();
    }

    /**
     * @desc 初始化RecyclerView
     */
    private void initRecyclerView() {
        // This replaces the list that initData already created.
        selectedList = new ArrayList<>();
        //获取控件并设置布局管理
        recyclerView = (RecyclerView) rootView.findViewById(IdRes2.rv_apply_after);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //数据源
        itemList = new ArrayList<>();
        //适配器
        adapter = new RefundGoodsAdapter(context, itemList, this);
        adapter.setOnItemClickListener(this);
        //设置适配器
        recyclerView.setAdapter(adapter);
        //设置item之间的间隔
        recyclerView.addItemDecoration(new SpacingDecoration(context, DimenRes2.x20));
        //适配器绑定监听
        adapter.setOnCheckChangedListener(this);
    }

    /**
     * @desc RecyclerView每一项之间的间隔
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * The gap in pixels left under each item.
         */
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Turns a dimension resource id into a pixel size. For example, DimenRes2.x20 gives
         * whatever pixel value that resource resolves to on the device.
         */
        public SpacingDecoration(Context context, @DimenRes int spacingId) {
            this(context.getResources().getDimensionPixelSize(spacingId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom edge gets an offset, including under the last item. The left, top
            // and right offsets are zero.
            outRect.set(0, 0, 0, spacing);
        }
    }

    /**
     * item监听事件
     *
     * @param position 位置
     */
    @Override
    public void onItemClick(int position, int itemId) {
    }

    protected void initListener() {

    }

    /***
     * @desc RecyclerView复选框的监听(加入或者减少数组的东西)
     */
    @Override
    public void onCheckChanged(int position, CompoundButton buttonView, boolean isChecked) {
        // The button's current checked state is used. Checking adds the item at that position from
        // itemList, and unchecking removes it.
        if (buttonView.isChecked()) {
            selectedList.add(itemList.get(position));
        } else {
            selectedList.remove(itemList.get(position));
        }
    }

    /**
     * @desc 读取传入参数并请求可售后商品
     */
    protected void initData() {
        Bundle bundle = getArguments();
        // Both ids are read as longs and turned into strings. Bundle.getLong returns 0 for a
        // missing key, so the id would then be "0". saleDesc is null if that key is absent.
        packageId = String.valueOf(bundle.getLong("SALE_AFTER_PCAKAGEID"));
        orderId = String.valueOf(bundle.getLong("SALE_AFTER_ORDERID"));
        saleDesc = bundle.getString("saleDesc");
        Log.i(TAG6, "initData: "+saleDesc);
        selectedList = new ArrayList<>();
        loadAfterSaleGoods();
    }

    /**
     * @desc 请求可售后商品列表
     */
    private void loadAfterSaleGoods() {
        showWaitDialog();
        String userId = BeautyUser.userId;
        // The timestamp is in milliseconds since the epoch. Unlike the integration request, it is
        // sent as a string both in the signed map and in the body.
        long timestamp = new Date().getTime();
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("packageId", packageId);
        map.put("userId", userId);
        map.put("timestamp", String.valueOf(timestamp));
        // The sign covers the same four key/value pairs that are put into the JSON body below.
        String sign = UrlEncryption.getUrl(map);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("userId", BeautyUser.userId);
            jsonObject.put("timestamp", String.valueOf(timestamp));
            jsonObject.put("packageId", packageId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is passed to the order-centre request as a string.
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).getRefundGoodsList(String.valueOf(jsonObject), new RetrofitManager.ResultCallback<RefundGoodsListBean>() {
            @Override
            public void onSuccess(Call<RefundGoodsListBean> call, Response<RefundGoodsListBean> response) {
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // fragment has already left its activity.
                dismissWaitDialog();
                if (!isAdded()) return;
                int code = response.code();
                if (code == 200 && response.body().getCode() == 200) {
                    errorLayout.setVisibility(View.INVISIBLE);
                    errorText.setVisibility(View.INVISIBLE);
                    // The list is emptied on every successful response. The adapter is told about
                    // the change only when the response actually carries an item list.
                    itemList.clear();
                    if (response.body().getData() != null && response.body().getData().getItemList() != null) {
                        List<RefundGoodsListBean.DataBean.ItemListBean> itemList2 = response.body().getData().getItemList();
                        for (int i = 0; i < itemList2.size(); i++) {
                            RefundGoodsListBean.DataBean.ItemListBean itemListBean = itemList2.get(i);
                            // Numeric fields are stored as strings. goToApplyForRefund parses
                            // itemId, num, totalDiscount and realCostMoney back, so each must stay
                            // a valid number.
                            RequestRefundGoodsListBean requestRefundGoodsListBean = new RequestRefundGoodsListBean(String.valueOf(itemListBean.getCanRefundNum()), String.valueOf(itemListBean.getGoodsId()),
                                    itemListBean.getGoodsName(), String.valueOf(itemListBean.getItemId()), String.valueOf(itemListBean.getNum()), itemListBean.getPic(),
                                    String.valueOf(itemListBean.getRealCostCredit()), String.valueOf(itemListBean.getRealCostMoney()), String.valueOf(itemListBean.getSkuId()),
                                    itemListBean.getSkuName(), String.valueOf(itemListBean.getTotalDiscount()));
                            itemList.add(requestRefundGoodsListBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // If nothing has been selected yet, the full error layout is shown. If
                    // something has been selected, only a toast appears, and the list and
                    // selection stay on screen.
                    if (selectedList.size() == 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(getResources().getString(StringRes2.bm_loading_err));
                    } else {
                        ToastUtil.showOffLineToast((Application) getContext().getApplicationContext(), getString(StringRes2.bm_loading_err));

                    }
                }
            }

            @Override
            public void onError(Call<RefundGoodsListBean> call, Throwable t) {
                dismissWaitDialog();
                if (!isAdded()) return;
                if (selectedList.size() == 0) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(StringRes2.bm_loading_err));
                } else {
                    ToastUtil.showOffLineToast((Application) getContext().getApplicationContext(), getString(StringRes2.bm_loading_err));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.im_apply_after_back) {
            backFragment();
        } else if (id == IdRes2.tv_apply_after_right) {
            // The right-hand button moves on only when at least one item has been checked.
            // Otherwise a hint toast appears, moved up by the x24 dimension.
            if (selectedList == null || selectedList.size() <= 0) {
                ToastUtil.singleToastMove((Application) context.getApplicationContext(), "请先选择您需要退货的商品", Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
            } else {
                goToApplyForRefund();
            }
        }
    }

    /**
     * @desc 汇总选中商品并跳转到申请退款界面
     */
    private void goToApplyForRefund() {
        int size = selectedList.size();
        if (selectedList != null && size > 0) {
            StringBuilder stringBuilder = new StringBuilder("[");
            double allMoney = 0;//总价不包括积分
            List<PackageItemListBean> packageItemListBeans = new ArrayList<>();
            for (int i = 0; i < selectedList.size(); i++) {
                RequestRefundGoodsListBean goodsData = selectedList.get(i);
                PackageItemListBean packageItemListBean = new PackageItemListBean();
                // The item id goes back from a string to a long. This works only because it was
                // stored with String.valueOf of the returned id.
                packageItemListBean.setId(Long.parseLong(goodsData.getItemId()));
                // tempNum, not num, is the quantity used both in the item entry and in the money
                // total.
                packageItemListBean.setNum(goodsData.tempNum);
                packageItemListBeans.add(packageItemListBean);
                // The item's total discount is spread evenly per unit before it is subtracted from
                // the unit money. For example, totalDiscount 6 and num 3 give 2 per unit; with
                // realCostMoney 50 and tempNum 2, the sum grows by 2 × (50 − 2) = 96.
                // realCostCredit is not used, so the total covers money only.
                double totalDis = Double.parseDouble(goodsData.getTotalDiscount()) / Double.parseDouble(goodsData.getNum());
                allMoney += goodsData.tempNum * (Double.parseDouble(goodsData.getRealCostMoney()) - totalDis);
                // The item strings are joined with commas inside brackets, so two items A and B
                // give "[A,B]". With one item, the single branch gives the same result as the
                // last-item branch.
                if (selectedList.size() == 1) {
                    stringBuilder.append(packageItemListBean.toString());
                    stringBuilder.append("]");
                } else {
                    if (i < selectedList.size() - 1) {
                        stringBuilder.append(packageItemListBean.toString());
                        stringBuilder.append(",");
                    } else {
                        stringBuilder.append(packageItemListBean.toString());
                        stringBuilder.append("]");
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("PACKAGE_ITEM_LIST", stringBuilder.toString());
            // The double is turned into text with String.valueOf, so the total of 96 above is
            // passed as "96.0".
            bundle.putString("refund_order_item_total_price", String.valueOf(allMoney));
            bundle.putString("REFUND_ORDER_ID", String.valueOf(orderId));
            bundle.putString("PACKAGEID", String.valueOf(packageId));
            bundle.putString("saleDesc",saleDesc);
            goToActivity3(ApplyForRefundActivity.class, bundle);
        } else {
            ToastUtil.showOffLineToast(hostActivity.getApplication(), getString(StringRes2.bm_pls_selected_goods_for_after));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each END event on pause is matched by a START event with the same page name in onResume.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "申请售后(选择售后商品)", getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "申请售后(选择售后商品)", getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }
}
