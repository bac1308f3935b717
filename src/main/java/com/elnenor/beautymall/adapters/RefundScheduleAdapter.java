/*
 * Feeds a list view with refund progress entries, one shared mall row per entry: the remark as
 * title and the time beneath it. Rows are recycled through the view's tag, which holds the
 * RowHolder created for that view.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnenor.beautymall.bean.RefundScheduleBean;

import java.util.List;

/**
 * 退款进度时间线：每条是进度说明和时间
 */
public class RefundScheduleAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held as given; null counts as no entries.
     */
    private final List<RefundScheduleBean> items;

    public RefundScheduleAdapter(Context context, List<RefundScheduleBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RefundScheduleBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = RowHolder.create(parent);
            convertView = holder.itemView;
            // Keeping the holder in the tag lets a recycled view skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        RefundScheduleBean bean = items.get(position);
        holder.title.setText(bean.remark);
        // An empty time hides the second line.
        RowHolder.setText(holder.desc, bean.time);
        holder.extra.setVisibility(View.GONE);
        return convertView;
    }
}
