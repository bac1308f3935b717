/*
 * Shows a paid order as a package header row followed by one row per order item. The header takes
 * the status of the first package only. It turns that package's button list into TextViews added
 * next to the holder's action view, each carrying the package id as its tag. Button codes are
 * matched case-insensitively, and codes other than logistics, refunded and after-sale processing
 * are skipped. A logistics tap goes to the button click listener, while the other two go to the
 * package listener with the row's adapter position. The row count is one header plus the item
 * count, and it is zero when the order or its data is missing.
 */
package com.elnenor.beautymall.adapters.myorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.RowHolder;
import com.elnenor.beautymall.bean.myorder.OrderDetailBean;
import com.elnenor.beautymall.constant.OrderBtnList;
import com.elnenor.beautymall.manager.button.ButtonStyler;
import com.elnenor.beautymall.views.listener.OnCheckedChangeListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 已付款订单的详情：第 0 行（类型 1）是包裹的状态和包裹按钮，之后每行（类型 3）是一件商品。
 * 包裹按钮的 tag 是包裹 id：查看物流交给 OnCheckedChangeListener.onButtonClick，退款进度（动作 1）和
 * 售后处理中（动作 3）交给 OrderFragmentInterface.onPackageButtonClick
 */
public class OrderListAdapter extends BaseRecyclerAdapter2<RowHolder> {

    /**
     * Only position 0 uses TYPE_PACKAGE; every other position is TYPE_GOODS.
     */
    public static final int TYPE_PACKAGE = 1;
    public static final int TYPE_GOODS = 3;

    private final Context context;
    private final OrderFragmentInterface packageListener;
    private final DecimalFormat priceFormat = new DecimalFormat("######0.00");
    private OrderDetailBean orderDetail;
    private OnCheckedChangeListener buttonClickListener;

    public OrderListAdapter(Context context, OrderFragmentInterface packageListener, OrderDetailBean orderDetail) {
        this.context = context;
        this.packageListener = packageListener;
        this.orderDetail = orderDetail;
    }

    public void setOnButtonClickListener(OnCheckedChangeListener listener) {
        this.buttonClickListener = listener;
    }

    public void setData(OrderDetailBean orderDetail) {
        this.orderDetail = orderDetail;
        notifyDataSetChanged();
    }

    private List<OrderDetailBean.DataBean.OrderItemListBean> goods() {
        // Returns null when the order, its data or its item list is missing; getItemCount treats
        // that as no item rows.
        return orderDetail == null || orderDetail.getData() == null ? null : orderDetail.getData().getOrderItemList();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_PACKAGE : TYPE_GOODS;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == TYPE_GOODS) {
            // Positions after the header map to items with an offset of one, so position 1 is item
            // 0.
            OrderDetailBean.DataBean.OrderItemListBean item = goods().get(position - 1);
            holder.setImage(item.getPic());
            holder.title.setText(item.getGoodsName());
            RowHolder.setText(holder.desc, "x" + item.getNum());
            RowHolder.setText(holder.extra, "¥" + priceFormat.format(item.getRealCostMoney()));
            // An item row can reuse a holder from the header, so the action view is hidden again
            // here.
            holder.action.setVisibility(View.GONE);
            return;
        }
        // The header shows only the title and the added buttons, so the other shared views are
        // hidden.
        holder.image.setVisibility(View.GONE);
        holder.desc.setVisibility(View.GONE);
        holder.extra.setVisibility(View.GONE);
        holder.action.setVisibility(View.GONE);
        // getData() is not null here, because getItemCount returns 0 rows without it.
        List<OrderDetailBean.DataBean.PackageListBean> packages = orderDetail.getData().getPackageList();
        OrderDetailBean.DataBean.PackageListBean pack = packages == null || packages.isEmpty() ? null : packages.get(0);
        holder.title.setText(pack == null ? "" : pack.getStatusName());
        // Buttons are added as siblings of the action view inside its parent layout.
        ViewGroup row = (ViewGroup) holder.action.getParent();
        // Children whose tag is a Long, other than the action view, are removed so buttons from an
        // earlier bind do not pile up on a recycled header. Iterating backwards keeps the
        // remaining indices valid.
        for (int i = row.getChildCount() - 1; i >= 0; i--) {
            if (row.getChildAt(i) != holder.action && row.getChildAt(i).getTag() instanceof Long) {
                row.removeViewAt(i);
            }
        }
        if (pack == null || pack.getBtnList() == null) {
            return;
        }
        for (OrderDetailBean.DataBean.BtnListBean btn : pack.getBtnList()) {
            // Each code maps to an action: logistics uses ButtonStyler.ACTION_LOGISTICS, refunded
            // uses 1 and after-sale processing uses 3; any other code gets no button.
            final String code = btn.getCode();
            final int action;
            if ("btn_logistics".equalsIgnoreCase(code)) {
                action = ButtonStyler.ACTION_LOGISTICS;
            } else if ("btn_refunded".equalsIgnoreCase(code)) {
                action = 1;
            } else if ("btn_after_sale_processing".equalsIgnoreCase(code)) {
                action = 3;
            } else {
                continue;
            }
            TextView button = new TextView(context);
            button.setText(btn.getTitle());
            // The package id travels in the tag, so whoever handles the click can tell which
            // package the button belongs to.
            button.setTag(pack.getId());
            // 8dp in pixels serves as the horizontal padding and the left margin, with half of it
            // used vertically, e.g. 16 px and 8 px at density 2.0.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad / 2, pad, pad / 2);
            ButtonStyler.getInstance().styleButton(OrderBtnList.OrderBtnType.ORDER_DETAIL, button, code);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is checked again at click time. Logistics goes to the button
                    // listener; the other two actions go to the package listener with the header's
                    // adapter position.
                    if ("btn_logistics".equalsIgnoreCase(code)) {
                        if (buttonClickListener != null) {
                            buttonClickListener.onButtonClick(v, action);
                        }
                    } else if (packageListener != null) {
                        packageListener.onPackageButtonClick(v, holder.getAdapterPosition(), action);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = pad;
            row.addView(button, lp);
        }
    }

    @Override
    public int getItemCount() {
        if (orderDetail == null || orderDetail.getData() == null) {
            return 0;
        }
        List<OrderDetailBean.DataBean.OrderItemListBean> goods = goods();
        // There is one header row even when the item list is missing, so an order with 2 items has
        // 3 rows.
        return 1 + (goods == null ? 0 : goods.size());
    }
}
