/*
 * Binds points records to rows. The adapter keeps its own copy of the list, which can be replaced
 * in full or extended at the end. Each row is checked against the row before it, so a month header
 * shows only where the month changes. This needs rows of the same month to sit next to each other
 * in the list.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.adapter.CommonViewHolder;
import com.elnenor.datingwalletlib.integration.data.DetailIntegrationBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Points records, newest first: each row shows its title, time and the points gained (+) or
 * spent (-); the first row of each month carries the month as its header.
 */
public class DetailIntegrationAdapterSticky extends RecyclerView.Adapter<CommonViewHolder> {

    private final LayoutInflater inflater;
    private final List<DetailIntegrationBean.DataBean> data = new ArrayList<>();
    /**
     * SimpleDateFormat is not thread-safe. These formats are used only from onBindViewHolder. They
     * format in the device's default time zone.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * The adapter copies the rows, so later changes to the caller's list do not reach it. A null
     * list starts the adapter empty.
     */
    public DetailIntegrationAdapterSticky(Context context, List<DetailIntegrationBean.DataBean> list) {
        inflater = LayoutInflater.from(context);
        if (list != null) {
            data.addAll(list);
        }
    }

    /**
     * This replaces all rows and redraws the whole list. A null list empties the adapter.
     */
    public void setData(List<DetailIntegrationBean.DataBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void upData(List<DetailIntegrationBean.DataBean> list) {
        setData(list);
    }

    /**
     * New rows go after the old ones and only the inserted range is announced. A null or empty
     * list changes nothing.
     */
    public void addData(List<DetailIntegrationBean.DataBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void append(List<DetailIntegrationBean.DataBean> list) {
        addData(list);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CommonViewHolder.create(inflater.inflate(R.layout.wallet_item_integration_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        DetailIntegrationBean.DataBean bean = data.get(position);
        TextView month = holder.getView(R.id.wallet_integration_month);
        TextView title = holder.getView(R.id.wallet_integration_title);
        TextView time = holder.getView(R.id.wallet_integration_time);
        TextView value = holder.getView(R.id.wallet_integration_value);
        // createTime is read as milliseconds since the epoch.
        String monthText = monthFormat.format(new Date(bean.getCreateTime()));
        // For rows from March, March and February, rows 0 and 2 show their month header and row 1
        // does not.
        boolean firstOfMonth = position == 0
                || !monthText.equals(monthFormat.format(new Date(data.get(position - 1).getCreateTime())));
        month.setVisibility(firstOfMonth ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so a recycled row never keeps the month
        // of an older row.
        month.setText(monthText);
        title.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
        time.setText(timeFormat.format(new Date(bean.getCreateTime())));
        long credit = bean.getCredit();
        // A credit of 50 shows "+50", -30 shows "-30", and 0 shows "0" with no sign.
        value.setText(credit > 0 ? "+" + credit : String.valueOf(credit));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
