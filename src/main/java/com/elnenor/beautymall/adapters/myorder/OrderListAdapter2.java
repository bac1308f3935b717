/*
 * Lists unpaid orders one per row, showing the status as title, the summed item count, the amount
 * paid and a trailing set of buttons. Rows are copied into an internal list that setData replaces
 * and addData appends to. Taps on the row and on each button go to one listener with type
 * TYPE_ORDER and the order object. The message tells them apart: "item" for the row, and the
 * button code otherwise. Only codes that OrderBtnList.mappingOrderBtnList accepts for UNPAID get a
 * button.
 */
package com.elnenor.beautymall.adapters.myorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.adapters.RowHolder;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.constant.OrderBtnList;
import com.elnenor.beautymall.manager.button.ButtonStyler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单列表：每行是订单状态、件数和实付款，订单的按钮（付款、取消）排在行尾。
 * 点一行或点按钮都交给 OnItemClickListener，type 为 3，message 是按钮代码（点整行时是 "item"）
 */
public class OrderListAdapter2 extends RecyclerView.Adapter<RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int type, MyOrder.DataBean.RowsBean rowsBean, String message);
    }

    public static final int TYPE_ORDER = 3;

    private final Context context;
    /**
     * Copied from the caller's lists; setData replaces the contents and addData appends to them.
     */
    private final List<MyOrder.DataBean.RowsBean> orders = new ArrayList<>();
    private final DecimalFormat priceFormat = new DecimalFormat("######0.00");
    private OnItemClickListener listener;
    private int totalCount;

    public OrderListAdapter2(Context context, List<MyOrder.DataBean.RowsBean> list, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        if (list != null) {
            orders.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** 服务端的订单总数 */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setData(List<MyOrder.DataBean.RowsBean> list) {
        orders.clear();
        if (list != null) {
            orders.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<MyOrder.DataBean.RowsBean> list) {
        // A null or empty page has nothing to insert, so no notification is sent.
        if (list == null || list.isEmpty()) {
            return;
        }
        // New rows go after the existing ones: with 10 orders and 5 added, positions 10 to 14 are
        // reported as inserted and the existing rows are not rebound.
        int start = orders.size();
        orders.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type.
        return TYPE_ORDER;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        final MyOrder.DataBean.RowsBean order = orders.get(position);
        // Order rows show no image.
        holder.image.setVisibility(View.GONE);
        holder.title.setText(order.getStatusName());
        // 件数是各包裹里商品的数量之和（ordersNum 是组合订单的子订单数）
        int count = 0;
        // Null package or item lists count as empty, so the count falls to 0 instead of failing.
        // For example, one package with items of num 2 and 1 gives "共3件商品".
        for (MyOrder.DataBean.RowsBean.PackageListBean pack : order.getPackageList() != null ? order.getPackageList() : new ArrayList<MyOrder.DataBean.RowsBean.PackageListBean>()) {
            for (MyOrder.DataBean.RowsBean.PackageListBean.PackageItemListBean item : pack.getItemList() != null ? pack.getItemList() : new ArrayList<MyOrder.DataBean.RowsBean.PackageListBean.PackageItemListBean>()) {
                count += item.getNum();
            }
        }
        RowHolder.setText(holder.desc, "共" + count + "件商品");
        RowHolder.setText(holder.extra, "实付款 ¥" + priceFormat.format(order.getRealMoney()));
        // The row listener is replaced on each bind, and the captured order is the one this row
        // showed when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition(), TYPE_ORDER, order, "item");
                }
            }
        });
        // 行尾的按钮：只放待付款订单认识的代码
        ViewGroup row = (ViewGroup) holder.action.getParent();
        // Children tagged with a String are buttons from an earlier bind of this recycled holder.
        // They are removed back to front so indices stay valid, and the action view stays in
        // place.
        for (int i = row.getChildCount() - 1; i >= 0; i--) {
            if (row.getChildAt(i).getTag() instanceof String && row.getChildAt(i) != holder.action) {
                row.removeViewAt(i);
            }
        }
        // The shared action view itself is never used for order buttons.
        holder.action.setVisibility(View.GONE);
        if (order.getBtnList() == null) {
            return;
        }
        for (MyOrder.DataBean.RowsBean.BtnListBean btn : order.getBtnList()) {
            final String code = btn.getCode();
            // Codes the unpaid mapping does not accept produce no button.
            if (!OrderBtnList.mappingOrderBtnList(code, OrderBtnList.OrderBtnType.UNPAID)) {
                continue;
            }
            TextView button = new TextView(context);
            button.setText(btn.getTitle());
            // The code tag marks this view for removal on the next bind and also identifies the
            // button.
            button.setTag(code);
            // This is 8dp in pixels, e.g. 24 px at density 3.0, with half of that used as vertical
            // padding.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad / 2, pad, pad / 2);
            ButtonStyler.getInstance().styleButton(OrderBtnList.OrderBtnType.UNPAID, button, code);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The button code is passed as the message so the host can tell which
                        // button was pressed.
                        listener.onItemClick(v, holder.getAdapterPosition(), TYPE_ORDER, order, code);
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
        return orders.size();
    }
}
