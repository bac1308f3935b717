/*
 * A RecyclerView adapter that shows a list of orders, one row per order, with three row kinds.
 * Orders with more than one package get a layout with a section per package (type 4), other orders
 * list only the goods of their first package (type 2), and an empty list after replaceOrders shows
 * an empty-state row (type 8). onBindViewHolder binds the whole-row tap and then hands off to
 * bindPaidOrder or bindIncompleteSendOrder, and both fill up to three action buttons through
 * bindButtons. Taps go to the listeners given to setButtonListener and setOrderListener, and
 * shared flags drop further taps for 300 or 400 ms.
 */
package com.elnenor.beautymall.adapters.myorder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.adapters.ItemViewHolder;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.constant.OrderBtnList;
import com.elnenor.beautymall.manager.button.ButtonStyler;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaidOrderAdapter extends BaseRecyclerAdapter2<ItemViewHolder> {
    /**
     * Shared by every button in every row, so one tap on any button blocks all buttons until the
     * 300 ms re-enable runs.
     */
    private boolean buttonClickEnabled = true;
    private Context context;
    private LayoutInflater inflater;
    private List<MyOrder.DataBean.RowsBean> orders;
    /**
     * Same guard for whole-row taps, re-enabled after 400 ms.
     */
    private boolean orderClickEnabled = true;
    /**
     * Set only by replaceOrders; until then an empty list gives zero items instead of the
     * empty-state row.
     */
    private boolean dataLoaded;
    private int total;
    /**
     * The pattern "######0.00" always prints two decimals, at least one integer digit and no
     * grouping, e.g. 0.5 becomes "0.50" and 1234 becomes "1234.00".
     */
    private final DecimalFormat priceFormat;
    /**
     * Both listeners are called without a null check, so they must be set before a tap can reach
     * them.
     */
    private OnButtonClickListener buttonListener;
    private OnOrderActionListener orderListener;

    /**
     * Each call builds a fresh listener that captures the order position, package index and row.
     * The tapped view is passed on, so the receiver can read the button code that bindButtons
     * stored in its tag.
     */
    @NonNull
    private View.OnClickListener createButtonClickListener(final int orderPosition, final int packageIndex, final MyOrder.DataBean.RowsBean rowsBean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps for a short time
                if (PaidOrderAdapter.this.buttonClickEnabled) {
                    PaidOrderAdapter.this.buttonClickEnabled = false;
                    PaidOrderAdapter.this.buttonListener.onItemChildClick(view, orderPosition, packageIndex, rowsBean);
                    // The Handler is created on the thread running onClick, the main thread, and
                    // clears the flag 300 ms later; taps in that window are ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PaidOrderAdapter.this.buttonClickEnabled = true;
                        }
                    }, 300L);
                }
            }
        };
    }

    private String formatPrice(double d) {
        return this.priceFormat.format(d);
    }

    /**
     * Hides all three buttons, then walks the button list from last to first and fills the slots,
     * in order, only with codes that OrderBtnList.mappingOrderBtnList accepts for PAID. Matches
     * past the third are counted but not shown. Example: with accepted codes [A, B, C, D], first
     * shows D, second C, third B, and A is dropped.
     */
    private void bindButtons(int orderPosition, int packageIndex, List<MyOrder.DataBean.RowsBean.BtnListBean> list, MyOrder.DataBean.RowsBean rowsBean, LinearLayout buttonRow, TextView firstButton, TextView secondButton, TextView thirdButton) {
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);
        thirdButton.setVisibility(View.GONE);
        buttonRow.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        int index = list.size() - 1;
        int matchedCount = 0;
        while (index >= 0) {
            String code = list.get(index).getCode();
            // Each pass overwrites the row visibility, so index 0, handled last, decides it. For
            // [btn_comment, X] the row ends up GONE even though X was filled in.
            if (TextUtils.equals(code, "btn_comment") || TextUtils.equals(code, "btn_commented")) {
                buttonRow.setVisibility(View.GONE);
            } else {
                buttonRow.setVisibility(View.VISIBLE);
            }
            if (OrderBtnList.mappingOrderBtnList(code, OrderBtnList.OrderBtnType.PAID)) {
                if (matchedCount == 0) {
                    firstButton.setText(list.get(index).getTitle());
                    firstButton.setTag(code);
                    firstButton.setVisibility(View.VISIBLE);
                    ButtonStyler.getInstance().styleButton(OrderBtnList.OrderBtnType.PAID, firstButton, code);
                } else if (matchedCount == 1) {
                    secondButton.setText(list.get(index).getTitle());
                    secondButton.setTag(code);
                    secondButton.setVisibility(View.VISIBLE);
                    ButtonStyler.getInstance().styleButton(OrderBtnList.OrderBtnType.PAID, secondButton, code);
                } else if (matchedCount == 2) {
                    thirdButton.setText(list.get(index).getTitle());
                    thirdButton.setTag(code);
                    thirdButton.setVisibility(View.VISIBLE);
                    ButtonStyler.getInstance().styleButton(OrderBtnList.OrderBtnType.PAID, thirdButton, code);
                }
                matchedCount++;
            }
            index--;
        }
        // Listeners are set on all three buttons, hidden ones too, replacing any left from a
        // recycled holder.
        firstButton.setOnClickListener(createButtonClickListener(orderPosition, packageIndex, rowsBean));
        secondButton.setOnClickListener(createButtonClickListener(orderPosition, packageIndex, rowsBean));
        thirdButton.setOnClickListener(createButtonClickListener(orderPosition, packageIndex, rowsBean));
    }

    /**
     * Binds a type-4 row: the state name, order-level buttons, then one inflated section per
     * package with its own goods list. Package-level buttons appear only when the order-level row
     * ended up hidden. The goods total counts items across all packages.
     */
    private void bindIncompleteSendOrder(final ItemViewHolder itemViewHolder, final int i) {
        TextView stateText = (TextView) itemViewHolder.getView(IdRes2.incomplete_send_order_state_name);
        LinearLayout countLayout = (LinearLayout) itemViewHolder.getView(IdRes2.layout_count_item_order_incomplete_send);
        TextView totalCountText = (TextView) itemViewHolder.getView(IdRes2.txt_incomplete_send_order_total_count);
        TextView totalPriceText = (TextView) itemViewHolder.getView(IdRes2.txt_incomplete_send_order_total_price);
        LinearLayout orderButtonRow = (LinearLayout) itemViewHolder.getView(IdRes2.ll_incomplete_send_order_btnlist);
        // Reset first so a recycled holder does not keep the last row's visibility; it stays
        // hidden when the package list is null.
        orderButtonRow.setVisibility(View.GONE);
        TextView firstButton = (TextView) itemViewHolder.getView(IdRes2.btn_incomplete_send_order_first);
        TextView secondButton = (TextView) itemViewHolder.getView(IdRes2.btn_incomplete_send_order_second);
        TextView thirdButton = (TextView) itemViewHolder.getView(IdRes2.btn_incomplete_send_order_third);
        MyOrder.DataBean.RowsBean rowsBean = this.orders.get(i);
        stateText.setText(rowsBean.getStatusName());
        if (rowsBean.getPackageList() != null) {
            if (rowsBean.getBtnList().size() > 0) {
                orderButtonRow.setVisibility(View.VISIBLE);
                // bindButtons may turn this row back to GONE when the first code is a comment
                // code, and that in turn lets the packages show their own buttons below.
                bindButtons(i, 0, rowsBean.getBtnList(), rowsBean, orderButtonRow, firstButton, secondButton, thirdButton);
            } else {
                orderButtonRow.setVisibility(View.GONE);
            }
        }
        LinearLayout packageContainer = (LinearLayout) itemViewHolder.getView(IdRes2.ll_container_package_sended);
        // The holder is reused, so old package sections must be cleared or they would pile up on
        // each bind.
        packageContainer.removeAllViews();
        List<MyOrder.DataBean.RowsBean.PackageListBean> packageList = rowsBean.getPackageList();
        int goodsCount = 0;
        // 1-based package position
        int packagePosition = 1;
        // Not null-checked here; getItemViewType picks this type only when the package list has
        // more than one entry.
        for (MyOrder.DataBean.RowsBean.PackageListBean packageListBean : packageList) {
            // Inflated against the convert view with attachToRoot false, so layout params resolve
            // but the view is added to packageContainer by hand.
            View packageView = this.inflater.inflate(LayoutRes2.item_paid_order_incomplete_send_package, (ViewGroup) itemViewHolder.getConvertView(), false);
            TextView packageNameText = (TextView) packageView.findViewById(IdRes2.txt_name_order_package);
            TextView packageStateText = (TextView) packageView.findViewById(IdRes2.txt_state_order_package);
            packageNameText.setText(packageListBean.getName());
            packageStateText.setText(packageListBean.getStatusName());
            // packagePosition is 1-based, so the spacer is hidden only after the last package.
            packageView.findViewById(IdRes2.incomplete_send_package_space_one).setVisibility(packagePosition == packageList.size() ? View.GONE : View.VISIBLE);
            LinearLayout goodsContainer = (LinearLayout) packageView.findViewById(IdRes2.container_paid_order_package);
            LinearLayout packageButtonRow = (LinearLayout) packageView.findViewById(IdRes2.ll_incomplete_send_package_btnlist);
            View packageLine = packageView.findViewById(IdRes2.incomplete_send_package_line_one);
            TextView packageThirdButton = (TextView) packageView.findViewById(IdRes2.btn_incomplete_send_package_third);
            TextView packageSecondButton = (TextView) packageView.findViewById(IdRes2.btn_incomplete_send_package_second);
            TextView packageFirstButton = (TextView) packageView.findViewById(IdRes2.btn_incomplete_send_package_first);
            packageLine.setVisibility(packageListBean.getBtnList().size() > 0 ? View.VISIBLE : View.GONE);
            // Buttons show at one level only: order level when it is visible, otherwise each
            // package's own list.
            if (orderButtonRow.getVisibility() == View.VISIBLE) {
                packageButtonRow.setVisibility(View.GONE);
            } else if (orderButtonRow.getVisibility() == View.GONE) {
                packageButtonRow.setVisibility(View.VISIBLE);
                // packagePosition - 1 turns the 1-based position into the 0-based packageIndex
                // handed to the button listener.
                bindButtons(i, packagePosition - 1, packageListBean.getBtnList(), rowsBean, packageButtonRow, packageFirstButton, packageSecondButton, packageThirdButton);
            }
            for (MyOrder.DataBean.RowsBean.PackageListBean.PackageItemListBean packageItemListBean : packageListBean.getItemList()) {
                // Running total across packages. For example, item counts 2 and 3 in the first
                // package and 1 in the second give 6, shown as "共6件商品".
                int num = goodsCount + packageItemListBean.getNum();
                packageItemListBean.getRealCostMoney();
                View goodsView = this.inflater.inflate(LayoutRes2.item_paid_order_goods_bm, null);
                View goodsDivider = goodsView.findViewById(IdRes2.devider_order_goods);
                // Compares by identity with the first item, so the divider is hidden only above
                // the first goods row of each package.
                if (packageItemListBean == packageListBean.getItemList().get(0)) {
                    goodsDivider.setVisibility(View.GONE);
                }
                TextView goodsNameText = (TextView) goodsView.findViewById(IdRes2.txt_unpaid_order_goods_name);
                TextView goodsFormatText = (TextView) goodsView.findViewById(IdRes2.txt_unpaid_order_goods_format);
                TextView goodsNumText = (TextView) goodsView.findViewById(IdRes2.txt_unpaid_order_goods_count);
                ImageView imageView = (ImageView) goodsView.findViewById(IdRes2.pic_place_order_goods);
                goodsNameText.setText(packageItemListBean.getGoodsName());
                goodsFormatText.setText(packageItemListBean.getGoodsSkuName());
                goodsNumText.setText(String.valueOf(packageItemListBean.getNum()));
                // Glide is bound to the application context, so the load is not tied to the
                // fragment's lifecycle.
                Glide.with(BeautyMallConfig.mApplication).load(packageItemListBean.getPic()).into(imageView);
                goodsContainer.addView(goodsView);
                goodsCount = num;
            }
            packageContainer.addView(packageView);
            packagePosition++;
        }
        totalCountText.setText("共" + goodsCount + "件商品");
        // This layout always shows the total money, whatever the order status.
        totalPriceText.setText("合计：¥" + formatPrice(rowsBean.getTotalMoney()));
    }

    /**
     * Re-bound on every bind so the closure holds the current position.
     */
    private void bindItemClick(final ItemViewHolder itemViewHolder, final int i) {
        itemViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps for a short time
                if (PaidOrderAdapter.this.orderClickEnabled) {
                    PaidOrderAdapter.this.orderClickEnabled = false;
                    // The position is checked against the current list, since it can shrink after
                    // binding. On the empty-state row (position 0 with an empty list) no callback
                    // is made, but the delay still runs.
                    if (i < PaidOrderAdapter.this.orders.size()) {
                        // Status 0 is reported as UNPAY, any other status as PAID.
                        PaidOrderAdapter.this.orderListener.onOrderClick(itemViewHolder.getConvertView(), i, PaidOrderAdapter.this.orders.get(i), PaidOrderAdapter.this.orders.get(i).getId(), PaidOrderAdapter.this.orders.get(i).getStatus() == 0 ? ORDERTYPE.UNPAY : ORDERTYPE.PAID);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PaidOrderAdapter.this.orderClickEnabled = true;
                        }
                    }, 400L);
                }
            }
        });
    }

    /**
     * Binds a type-2 row. It returns without touching the views when the row is null or has no
     * packages, which getItemViewType can still send here. Only the first package's items are
     * listed.
     */
    private void bindPaidOrder(ItemViewHolder itemViewHolder, int i) {
        MyOrder.DataBean.RowsBean rowsBean = this.orders.get(i);
        if (rowsBean == null || rowsBean.getPackageList() == null || rowsBean.getPackageList().size() < 1) {
            return;
        }
        TextView stateText = (TextView) itemViewHolder.getView(IdRes2.paid_order_state_name);
        stateText.setText("" + rowsBean.getStatusName());
        TextView totalCountText = (TextView) itemViewHolder.getView(IdRes2.txt_paid_order_total_count);
        TextView totalPriceText = (TextView) itemViewHolder.getView(IdRes2.txt_paid_order_total_price);
        LinearLayout buttonRow = (LinearLayout) itemViewHolder.getView(IdRes2.ll_paid_order_btnlist);
        TextView firstButton = (TextView) itemViewHolder.getView(IdRes2.btn_order_first);
        TextView secondButton = (TextView) itemViewHolder.getView(IdRes2.btn_order_second);
        TextView thirdButton = (TextView) itemViewHolder.getView(IdRes2.btn_order_third);
        LinearLayout goodsContainer = (LinearLayout) itemViewHolder.getView(IdRes2.ll_container_goods_sended);
        // Order-level buttons always use package index 0 for this layout.
        bindButtons(i, 0, rowsBean.getBtnList(), rowsBean, buttonRow, firstButton, secondButton, thirdButton);
        goodsContainer.removeAllViews();
        int goodsCount = 0;
        for (int itemIndex = 0; itemIndex < rowsBean.getPackageList().get(0).getItemList().size(); itemIndex++) {
            View goodsView = this.inflater.inflate(LayoutRes2.item_paid_order_goods_bm, null);
            View goodsDivider = goodsView.findViewById(IdRes2.devider_order_goods);
            if (itemIndex == 0) {
                goodsDivider.setVisibility(View.GONE);
            }
            TextView goodsNameText = (TextView) goodsView.findViewById(IdRes2.txt_unpaid_order_goods_name);
            TextView goodsFormatText = (TextView) goodsView.findViewById(IdRes2.txt_unpaid_order_goods_format);
            TextView goodsNumText = (TextView) goodsView.findViewById(IdRes2.txt_unpaid_order_goods_count);
            ImageView imageView = (ImageView) goodsView.findViewById(IdRes2.pic_place_order_goods);
            MyOrder.DataBean.RowsBean.PackageListBean.PackageItemListBean packageItemListBean = rowsBean.getPackageList().get(0).getItemList().get(itemIndex);
            // Null items are skipped: they are neither added to the list nor counted.
            if (packageItemListBean != null) {
                // The image load is skipped if the application reference is null, but the texts
                // are still set.
                if (BeautyMallConfig.mApplication != null) {
                    Glide.with(BeautyMallConfig.mApplication).load(packageItemListBean.getPic()).fitCenter().into(imageView);
                }
                goodsNameText.setText(packageItemListBean.getGoodsName() + "");
                goodsFormatText.setText(packageItemListBean.getGoodsSkuName() + "");
                goodsNumText.setText(String.valueOf(packageItemListBean.getNum()));
                goodsContainer.addView(goodsView);
                goodsCount += packageItemListBean.getNum();
            }
        }
        totalCountText.setText("共" + goodsCount + "件商品");
        // Unpaid orders (status 0) show the real money, all others the total money.
        totalPriceText.setText("合计：¥" + (rowsBean.getStatus() == 0 ? formatPrice(rowsBean.getRealMoney()) : formatPrice(rowsBean.getTotalMoney())));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        bindItemClick(itemViewHolder, i);
        int itemViewType = getItemViewType(i);
        if (itemViewType != 2) {
            if (itemViewType != 4) {
                return;
            }
            bindIncompleteSendOrder(itemViewHolder, i);
            return;
        }
        bindPaidOrder(itemViewHolder, i);
    }

    public interface OnButtonClickListener {
        void onItemChildClick(View view, int orderPosition, int packageIndex, MyOrder.DataBean.RowsBean rowsBean);
    }

    /**
     * Derived from the order status in bindItemClick, not stored on the order.
     */
    public enum ORDERTYPE {
        UNPAY,
        PAID
    }

    public interface OnOrderActionListener {
        void onOrderClick(View view, int orderPosition, MyOrder.DataBean.RowsBean rowsBean, long id, ORDERTYPE ordertype);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setButtonListener(OnButtonClickListener onButtonClickListener) {
        this.buttonListener = onButtonClickListener;
    }

    public void setOrderListener(OnOrderActionListener onOrderActionListener) {
        this.orderListener = onOrderActionListener;
    }

    /**
     * Does not set dataLoaded, so an empty first batch added here still gives zero items instead
     * of the empty-state row.
     */
    public void addOrders(List<MyOrder.DataBean.RowsBean> list) {
        if (list != null) {
            this.orders.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int i) {
        List<MyOrder.DataBean.RowsBean> list = this.orders;
        if (list == null) {
            return 8;
        }
        if (i == 0 && list.size() == 0) {
            return 8;
        }
        if (this.orders.get(i).getPackageList() != null && this.orders.get(i).getPackageList().size() > 1) {
            return 4;
        }
        return 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (i != 2) {
            if (i != 4) {
                if (i != 8) {
                    View view2 = new View(this.context);
                    view2.setVisibility(View.GONE);
                    view = view2;
                } else {
                    view = this.inflater.inflate(LayoutRes2.item_order_empty_bm, viewGroup, false);
                }
            } else {
                view = this.inflater.inflate(LayoutRes2.item_paid_order_incomplete_send_bm, viewGroup, false);
            }
        } else {
            view = this.inflater.inflate(LayoutRes2.item_paid_order_sended_vertical_bm, viewGroup, false);
        }
        return ItemViewHolder.create(view);
    }

    @Override
    public int getItemCount() {
        List<MyOrder.DataBean.RowsBean> list = this.orders;
        return list != null ? (list.size() == 0 && this.dataLoaded) ? 1 : this.orders.size() : 0;
    }

    public void replaceOrders(List<MyOrder.DataBean.RowsBean> list) {
        // Set even when the list is null; in that case the data is left as is and no notify
        // happens.
        this.dataLoaded = true;
        if (list != null) {
            this.orders.clear();
            this.orders.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A non-null list is kept by reference, so addOrders and replaceOrders change the caller's
     * list as well.
     */
    public PaidOrderAdapter(Context context, List<MyOrder.DataBean.RowsBean> list, Fragment fragment) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.priceFormat = new DecimalFormat("######0.00");
        if (list != null) {
            this.orders = list;
        } else {
            this.orders = new ArrayList();
        }
    }
}
