/*
 * Shows goods in a RecyclerView, with an optional single title row above them. The adapter keeps
 * its own copy of the goods: setData replaces the copy and addData appends to it. A non-empty
 * title shifts every goods row down by one, so adapter rows and goods indexes differ by
 * titleRows(). Binding fills in the image, name, sales, price and, for any role other than empty
 * or "0", the commission line. Row taps go to the listener with the goods index.
 */
package com.elnenor.beautymall.goods.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.ItemViewHolder;
import com.elnenor.beautymall.goods.bean.GoodsBean;
import com.elnenor.beautymall.goods.utils.DecimalsUtils;
import com.elnenor.beautymall.goods.views.RoundImageTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加入橱窗的商品列表：有标题时第一行是标题；图片、名称、销量、价格和佣金；有权限看佣金的角色才显示佣金
 */
public class GoodsAdapter extends BaseRecyclerAdapter2<ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, GoodsBean.DataBeanX.DataBean dataBean);
    }

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Own copy of the goods; the constructor and setData copy from the caller's list, so later
     * changes to that list are not seen here.
     */
    private final List<GoodsBean.DataBeanX.DataBean> goodsList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Only stored for callers; getItemCount does not use it.
     */
    private int totalCount;
    private String title;
    private String role;
    /**
     * View type of the title row; goods rows use 0.
     */
    private static final int TYPE_TITLE = 1;

    public GoodsAdapter(Context context, List<GoodsBean.DataBeanX.DataBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list starts the adapter empty.
        if (list != null) {
            goodsList.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTitle(String title) {
        this.title = title;
        // A full refresh is needed because setting or clearing the title changes the item count
        // and shifts every goods row.
        notifyDataSetChanged();
    }

    public String getTitle() {
        return title;
    }

    /** 空或 "0"：普通用户，看不到佣金；其他：达人，显示佣金 */
    public void setRole(String role) {
        this.role = role;
        notifyDataSetChanged();
    }

    public void setData(List<GoodsBean.DataBeanX.DataBean> list) {
        goodsList.clear();
        if (list != null) {
            goodsList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<GoodsBean.DataBeanX.DataBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // New rows start after the title and the existing goods: with a title and 3 goods, adding
        // 2 notifies rows 4 and 5.
        int start = goodsList.size() + titleRows();
        goodsList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** 标题占的行数 */
    private int titleRows() {
        // A null title and an empty title both count as no title.
        return TextUtils.isEmpty(title) ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 can be the title, and only while a title is set.
        return position < titleRows() ? TYPE_TITLE : 0;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            // The title row is built in code rather than inflated, and its padding values are in
            // pixels.
            TextView titleRow = new TextView(parent.getContext());
            titleRow.setPadding(24, 16, 24, 16);
            return ItemViewHolder.create(titleRow);
        }
        return ItemViewHolder.create(inflater.inflate(LayoutRes2.layout_window_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int row) {
        if (getItemViewType(row) == TYPE_TITLE) {
            ((TextView) holder.itemView).setText(title);
            return;
        }
        // Converts the adapter row to a goods index: with a title, row 1 is goods index 0.
        final int position = row - titleRows();
        final GoodsBean.DataBeanX.DataBean bean = goodsList.get(position);
        ImageView picView = holder.getView(IdRes2.item_pic);
        TextView titleView = holder.getView(IdRes2.item_title);
        TextView saleCountView = holder.getView(IdRes2.item_sale_count);
        TextView incomeView = holder.getView(IdRes2.item_income);
        TextView priceView = holder.getView(IdRes2.item_price);
        View joinButton = holder.getView(IdRes2.join_window);
        // The join button stays hidden in this list; the null check lets a layout without that
        // view still bind.
        if (joinButton != null) {
            joinButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getGoodsIconUrl())) {
            Glide.with(context).load(bean.getGoodsIconUrl()).placeholder(DrawableRes2.image_shape)
                    .transform(new RoundImageTransform(context, 5)).into(picView);
        } else {
            // Clearing cancels any Glide load still pending for a recycled view, so that load
            // cannot later replace the placeholder.
            Glide.with(context).clear(picView);
            picView.setImageResource(DrawableRes2.image_shape);
        }
        titleView.setText(bean.getGoodsName());
        saleCountView.setText(DecimalsUtils.dealSalse(bean.getSales()));
        priceView.setText("¥" + DecimalsUtils.dealMoney(bean.getGoodsPrice()));
        // Commission shows for any non-empty role except "0"; the server's profit description is
        // used when present, otherwise the formatted profit amount.
        if (!TextUtils.isEmpty(role) && !"0".equals(role)) {
            incomeView.setVisibility(View.VISIBLE);
            incomeView.setText(TextUtils.isEmpty(bean.getProfitDesc())
                    ? "赚 ¥" + DecimalsUtils.dealMoney(bean.getProfit()) : bean.getProfitDesc());
        } else {
            incomeView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The listener gets the goods index captured at bind time, not the adapter
                    // row.
                    itemClickListener.onItemClick(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row while a title is set.
        return titleRows() + goodsList.size();
    }
}
