/*
 * Lists the goods that can be refunded, each row showing image, name, SKU name, refundable
 * quantity and a visible check box. Checked states live in the adapter, keyed by position, so they
 * survive row recycling. Each change is stored first and then forwarded to the check listener.
 * Tapping a row passes its position and the goods item id, parsed as an integer, to the item click
 * listener.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.bean.RequestRefundGoodsListBean;

import java.util.List;

/**
 * 申请售后时可退的商品：每行有一个勾选框，勾选变化交给 OnCheckChangedListener，点击一行交给 OnItemClickListener
 */
public class RefundGoodsAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, int itemId);
    }

    private final Context context;
    /**
     * Held as given, not copied; getItemCount treats null as empty.
     */
    private final List<RequestRefundGoodsListBean> goods;
    private ShopBagAdapter.OnCheckChangedListener checkListener;
    private OnItemClickListener itemClickListener;
    /**
     * Check state per adapter position; positions never set read as unchecked.
     */
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();

    public RefundGoodsAdapter(Context context, List<RequestRefundGoodsListBean> goods, ShopBagAdapter.OnCheckChangedListener checkListener) {
        this.context = context;
        this.goods = goods;
        this.checkListener = checkListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCheckChangedListener(ShopBagAdapter.OnCheckChangedListener listener) {
        this.checkListener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RowHolder holder = RowHolder.create(parent);
        // Made visible once at creation because every row in this list is selectable.
        holder.check.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        final RequestRefundGoodsListBean bean = goods.get(position);
        holder.setImage(bean.getPic());
        holder.title.setText(bean.getGoodsName());
        RowHolder.setText(holder.desc, bean.getSkuName());
        RowHolder.setText(holder.extra, "x" + bean.getCanRefundNum());
        // The old listener is removed before restoring the stored state; otherwise setChecked on a
        // recycled row would fire it and overwrite another position's state.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(checkedStates.get(position));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(holder.getAdapterPosition(), isChecked);
                if (checkListener != null) {
                    checkListener.onCheckChanged(holder.getAdapterPosition(), buttonView, isChecked);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int itemId = 0;
                    try {
                        // A non-numeric or null item id falls back to 0: "12" gives 12, while
                        // "abc" or null gives 0.
                        itemId = Integer.parseInt(bean.getItemId());
                    } catch (NumberFormatException ignored) {
                    }
                    itemClickListener.onItemClick(holder.getAdapterPosition(), itemId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }
}
