/*
 * Binds a GoodsItem into the shared RowHolder layout: image, name, corner text in desc, price in
 * extra, and action hidden. The card background comes from the item's color string. The left and
 * right margins depend on the column that the SpanSizeLookup gives for the holder's position, so
 * the outer edges of the grid get twice the gap of the inner sides.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.elnenor.beautymall.adapters.RowHolder;
import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

import java.text.DecimalFormat;

/**
 * 双列商品楼层里的一件商品：图、名字、角标、价格（和积分）、原价；左右两列的外边距由 SpanSizeLookup 的列号决定；
 * 点击交给 onItemClick(楼层, 楼层里第几件)
 */
public class GoodsItemViewBinder extends ItemViewBinder<GoodsItem, RowHolder> {

    private final GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private final OnItemClickListener listener;
    private final DecimalFormat priceFormat = new DecimalFormat("######0.00");

    public GoodsItemViewBinder(GridLayoutManager.SpanSizeLookup spanSizeLookup, OnItemClickListener listener) {
        this.spanSizeLookup = spanSizeLookup;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected RowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return RowHolder.create(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RowHolder holder, @NonNull final GoodsItem item) {
        holder.setImage(item.getImageUrl());
        holder.title.setText(item.getName());
        RowHolder.setText(holder.desc, item.getCornerFlagText());
        String price = "¥" + priceFormat.format(item.getShowMoney());
        if (item.getShowCredit() > 0) {
            price += "+" + (long) item.getShowCredit() + "积分";
        }
        RowHolder.setText(holder.extra, price);
        // RowHolder's action view is not used for goods cards, so it is hidden explicitly on every
        // bind.
        holder.action.setVisibility(View.GONE);
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(item.getBackgroundColor())) {
            // An unparseable string throws IllegalArgumentException and the card stays white; a
            // null or empty string skips parsing.
            try {
                color = Color.parseColor(item.getBackgroundColor());
            } catch (IllegalArgumentException ignored) {
            }
        }
        holder.itemView.setBackgroundColor(color);
        int position = getPosition(holder);
        // A negative position is treated as column 0; the span count passed is 2, for a two-column
        // grid.
        int column = position < 0 ? 0 : spanSizeLookup.getSpanIndex(position, 2);
        int gap = Cells.dp(holder.itemView.getContext(), 4);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // With a 4 dp gap, the left column gets 8 dp left and 4 dp right and the right column gets
        // 4 dp left and 8 dp right, so two neighbouring cards are 8 dp apart, the same as each
        // outer edge.
        lp.leftMargin = column == 0 ? gap * 2 : gap;
        lp.rightMargin = column == 0 ? gap : gap * 2;
        holder.itemView.setLayoutParams(lp);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.floor, item.index);
                }
            }
        });
    }
}
