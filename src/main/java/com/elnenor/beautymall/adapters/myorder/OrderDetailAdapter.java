/*
 * Lays out an unpaid order as a flat list: position 0 is the address, positions 1 to n are the n
 * order items, and position n + 1 is the summary with the amount paid and the shipping fee.
 * getItemViewType derives the row kind from the length of the item list, and getItemCount adds the
 * two fixed rows. Both therefore depend on data, and the list drops to zero rows once release
 * clears it. Every row uses the same RowHolder, so each bind first resets the shared views.
 */
package com.elnenor.beautymall.adapters.myorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.adapters.RowHolder;
import com.elnenor.beautymall.bean.myorder.OrderDetailUnpaid;

import java.text.DecimalFormat;

/**
 * 未付款订单的详情：第 0 行是收货地址，之后每行一件商品（点击交给 OnGoodsClickListener），最后一行是运费和实付款；
 * 列表离开 RecyclerView 时通知 OnAdapterDetachListener
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface OnGoodsClickListener {
        void onGoodsClick(long goodsId, int distributorUserId);
    }

    public interface OnAdapterDetachListener {
        void onAdapterDetach();
    }

    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_SUMMARY = 2;

    private final Context context;
    /**
     * Always two decimals and at least one integer digit, e.g. 3.5 becomes "3.50" and 0 becomes
     * "0.00".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("######0.00");
    private OrderDetailUnpaid.DataBean data;
    private OnGoodsClickListener goodsClickListener;
    private OnAdapterDetachListener detachListener;

    public OrderDetailAdapter(Context context, OrderDetailUnpaid.DataBean data, OnGoodsClickListener goodsClickListener) {
        this.context = context;
        this.data = data;
        this.goodsClickListener = goodsClickListener;
    }

    public void setData(OrderDetailUnpaid.DataBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.goodsClickListener = listener;
    }

    public void setOnAdapterDetachListener(OnAdapterDetachListener listener) {
        this.detachListener = listener;
    }

    /** 放开订单和监听 */
    public void release() {
        // With data null, getItemCount returns 0, so notifyDataSetChanged leaves no row that would
        // read the cleared order.
        data = null;
        goodsClickListener = null;
        detachListener = null;
        notifyDataSetChanged();
    }

    private int goodsCount() {
        // A missing order or item list counts as zero items; when data exists, that leaves just
        // the address and summary rows.
        return data == null || data.getOrderItemList() == null ? 0 : data.getOrderItemList().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADDRESS;
        }
        // With 3 items, positions 1 to 3 are items and position 4 (3 + 1) is the summary.
        return position <= goodsCount() ? TYPE_GOODS : TYPE_SUMMARY;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Holders are shared by all row kinds, so the action view and click listener left by an
        // earlier item row are cleared before binding.
        holder.action.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
        switch (getItemViewType(position)) {
            case TYPE_ADDRESS: {
                OrderDetailUnpaid.DataBean.AddressBean address = data.getAddress();
                holder.image.setVisibility(View.GONE);
                // Name and phone are separated by two spaces; an order without an address shows an
                // empty title.
                holder.title.setText(address == null ? "" : address.getContactUser() + "  " + address.getContactPhone());
                RowHolder.setText(holder.desc, address == null ? null
                        : address.getProvinceName() + address.getCityName() + address.getDistrictName() + address.getAddress());
                holder.extra.setVisibility(View.GONE);
                break;
            }
            case TYPE_GOODS: {
                // Position 1 is the first item, hence the offset of one for the address row.
                final OrderDetailUnpaid.OrderItemBean item = data.getOrderItemList().get(position - 1);
                holder.setImage(item.getPic());
                holder.title.setText(item.getGoodsName());
                RowHolder.setText(holder.desc, "x" + item.getNum());
                RowHolder.setText(holder.extra, "¥" + priceFormat.format(item.getCostMoney()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goodsClickListener != null) {
                            // The item is captured at bind time, so the click reports that item's
                            // ids even if rows have moved since.
                            goodsClickListener.onGoodsClick(item.getGoodsId(), item.getDistributorUserId());
                        }
                    }
                });
                break;
            }
            default:
                // Any position after the items is the summary; binding only happens while data is
                // non-null, since getItemCount is otherwise 0.
                holder.image.setVisibility(View.GONE);
                holder.title.setText("实付款 ¥" + priceFormat.format(data.getRealMoney()));
                RowHolder.setText(holder.desc, "运费 ¥" + priceFormat.format(data.getTotalLogisticsFee()));
                holder.extra.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Tells the host when the RecyclerView drops this adapter, for example when another
        // adapter is set in its place.
        super.onDetachedFromRecyclerView(recyclerView);
        if (detachListener != null) {
            detachListener.onAdapterDetach();
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : goodsCount() + 2;
    }
}
