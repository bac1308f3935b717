/*
 * Builds the flash-sale floor in code as a vertical LinearLayout: a header row (title stretched by
 * weight, countdown at its right) above a Cells row of product cells. Each bind restarts the
 * countdown with the time left and rebuilds the row from the item's beans, with prices given two
 * decimals and optional credits. Recycling a holder calls stop() on its countdown, pairing with
 * the update done on bind.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.bean.homepage.FlashSaleBean;
import com.elnenor.beautymall.ui.activities.homepage.MyCountDownView;
import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

import java.text.DecimalFormat;

/**
 * 限时抢购楼层：标题旁是到抢购结束的倒计时，下面一排抢购商品（价格和原价），点第 j 个交给 onItemClick(楼层, j)
 */
public class FlashSaleItemViewBinder extends ItemViewBinder<FlashSaleItem, FlashSaleItemViewBinder.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * The pattern always prints at least one integer digit and exactly two decimals, e.g. 9.5
     * becomes 9.50 and 0.456 becomes 0.46.
     */
    private final DecimalFormat priceFormat = new DecimalFormat("######0.00");

    public FlashSaleItemViewBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams is used because root is the item view placed straight into the
        // RecyclerView.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout header = new LinearLayout(parent.getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        int pad = Cells.dp(parent.getContext(), 8);
        header.setPadding(pad, pad, pad, 0);
        TextView title = new TextView(parent.getContext());
        title.setText("限时抢购");
        title.setTextColor(0xff333333);
        // Width 0 with weight 1 lets the title take all the space the countdown leaves, which
        // keeps the countdown at the right edge.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        MyCountDownView countdown = new MyCountDownView(parent.getContext());
        countdown.setTextColor(0xffe56866);
        header.addView(countdown);
        root.addView(header);
        LinearLayout row = Cells.row(parent.getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row);
        return new ViewHolder(root, countdown, row);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FlashSaleItem item) {
        // The time left is recomputed from the fixed end time at each bind, so a rebound view
        // shows the current value; once the sale has ended it is zero or negative, e.g. an end
        // 1000 ms ago gives -1000.
        holder.countdown.updateCountdown(item.endTime - System.currentTimeMillis());
        holder.row.removeAllViews();
        for (int j = 0; j < item.beans.size(); j++) {
            FlashSaleBean bean = item.beans.get(j);
            String price = "¥" + priceFormat.format(bean.getPrice());
            if (bean.getCredit() > 0) {
                // Credits are cut to a whole number, e.g. price 19.9 with credit 50.7 gives
                // ¥19.90+50积分; a credit of 0 or less shows only the price.
                price += "+" + (long) bean.getCredit() + "积分";
            }
            Cells.addCell(holder.row, bean.getImageUrl(), price, 96, listener, item.floor, j);
        }
    }

    @Override
    protected void onViewRecycled(@NonNull ViewHolder holder) {
        // The countdown is stopped before this holder is bound to another item.
        holder.countdown.stop();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MyCountDownView countdown;
        final LinearLayout row;

        ViewHolder(LinearLayout root, MyCountDownView countdown, LinearLayout row) {
            super(root);
            this.countdown = countdown;
            this.row = row;
        }
    }
}
