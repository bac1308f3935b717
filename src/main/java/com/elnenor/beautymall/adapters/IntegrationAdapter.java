/*
 * Binds credit records from its own copy of the list into cached-view rows, using the base
 * adapter's item click. setData replaces everything, and addData appends a page with a range
 * insert. A row shows its month label only when its month differs from the row before it, so the
 * grouping assumes records arrive ordered by time.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.bean.integrationBean.DetailIntegrationBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.garmevio.interphoto2.R;

/**
 * 积分明细列表：每行是一条积分记录（说明、时间、增减的积分），每月的第一行带上月份
 */
public class IntegrationAdapter extends BaseRecyclerAdapter2<ItemViewHolder> {

    private final LayoutInflater inflater;
    private final List<DetailIntegrationBean.DataBean> data = new ArrayList<>();
    /**
     * Both formats use a fixed Chinese locale and read getCreateTime as epoch milliseconds through
     * Date.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public IntegrationAdapter(Context context, List<DetailIntegrationBean.DataBean> list) {
        inflater = LayoutInflater.from(context);
        if (list != null) {
            data.addAll(list);
        }
    }

    public void setData(List<DetailIntegrationBean.DataBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<DetailIntegrationBean.DataBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(list);
        // Only the new rows get bound, which is enough because a row's month label depends on the
        // row before it, never on the rows after.
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ItemViewHolder.create(inflater.inflate(R.layout.wallet_item_integration_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DetailIntegrationBean.DataBean bean = data.get(position);
        TextView month = holder.getView(R.id.wallet_integration_month);
        TextView title = holder.getView(R.id.wallet_integration_title);
        TextView time = holder.getView(R.id.wallet_integration_time);
        TextView value = holder.getView(R.id.wallet_integration_value);
        String monthText = monthFormat.format(new Date(bean.getCreateTime()));
        // If rows 0 and 1 fall in one month and row 2 in the next, only rows 0 and 2 show the
        // label; hidden labels still get their text.
        boolean firstOfMonth = position == 0
                || !monthText.equals(monthFormat.format(new Date(data.get(position - 1).getCreateTime())));
        month.setVisibility(firstOfMonth ? View.VISIBLE : View.GONE);
        month.setText(monthText);
        title.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
        time.setText(timeFormat.format(new Date(bean.getCreateTime())));
        long credit = bean.getCredit();
        // Positive credit gets a plus sign, negative credit keeps its own minus, and zero shows as
        // 0.
        value.setText(credit > 0 ? "+" + credit : String.valueOf(credit));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
