/*
 * Feeds a ListView from the caller's logistics list, held by reference, showing each entry's place
 * text and time in a shared RowHolder row with the extra field hidden.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.elnenor.beautymall.bean.LogisticsDetailBean;

import java.util.List;

/**
 * 物流时间线：每条是地点说明和时间（rootLayout 是页面的根布局）
 */
public class LogisticsDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<LogisticsDetailBean> items;

    public LogisticsDetailAdapter(Context context, List<LogisticsDetailBean> items, LinearLayout rootLayout) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LogisticsDetailBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A new row stores its holder as the view's tag and a recycled row gets it back from
        // there, so child views are looked up once per row view.
        if (convertView == null) {
            holder = RowHolder.create(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        LogisticsDetailBean bean = items.get(position);
        holder.title.setText(bean.adress);
        RowHolder.setText(holder.desc, bean.time);
        holder.extra.setVisibility(View.GONE);
        return convertView;
    }
}
