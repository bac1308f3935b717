/*
 * Binds discount goods from the caller's list, held without copying, into shared RowHolder rows
 * with the action button hidden. A row tap sends its bean to ItemClickListener. All prices go
 * through one DecimalFormat.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.bean.DiscountGoodsBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 优惠券可用的商品：图、名字、价格（积分商品带积分）和原价，点击交给 ItemClickListener
 */
public class DiscountGoodsAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface ItemClickListener {
        void onItemClick(View v, DiscountGoodsBean goodsBean);
    }

    private final Context context;
    private final List<DiscountGoodsBean> goods;
    /**
     * Always two decimals and at least one integer digit: 0.5 becomes 0.50 and 12 becomes 12.00.
     */
    private final DecimalFormat priceFormat = new DecimalFormat("######0.00");
    private ItemClickListener itemClickListener;

    public DiscountGoodsAdapter(Context context, List<DiscountGoodsBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final DiscountGoodsBean bean = goods.get(position);
        holder.setImage(bean.picUrl);
        holder.title.setText(bean.title);
        // Goods without a positive market price pass null instead of an original-price line.
        RowHolder.setText(holder.desc, bean.marketPrice > 0 ? "原价 ¥" + priceFormat.format(bean.marketPrice) : null);
        String price = "¥" + priceFormat.format(bean.price);
        // Credit is cut to a whole number and appended, so price 12 with credit 30 gives
        // ¥12.00+30积分; with no credit only ¥12.00 shows.
        RowHolder.setText(holder.extra, bean.credit > 0 ? price + "+" + (long) bean.credit + "积分" : price);
        holder.action.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }
}
