/*
 * Turns a list of grouped works into rows: each row shows a count string built from the group's
 * count, above a horizontal list backed by an InnerOpusAdapter over that group's works. Every bind
 * and getItemCount reads the list passed in, so the caller changes that same list and then calls
 * notify. The fragment supplies the string resources and is handed down to each inner adapter.
 */
package com.velrivex.common.minepage.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.ZoneArticleBean;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.msg.dynamic.adapter.InnerOpusAdapter;
import com.velrivex.ctrls.adapter.OpusViewHolder;

import java.util.List;

/**
 * The rows of a user's works (UserZoneOpusFragment): one row per group, its count above a
 * horizontal list of its works. Holds the fragment's own list, so its changes show on notify.
 */
public class OpusAdapter extends RecyclerView.Adapter<OpusViewHolder> {

    private final List<ZoneArticleBean> data;
    private final Fragment fragment;

    /**
     * A vertical LinearLayoutManager is set only when the RecyclerView has none, so a manager the
     * caller set first, such as one of the wrapper managers, is kept.
     */
    public OpusAdapter(RecyclerView recyclerView, List<ZoneArticleBean> data, Fragment fragment) {
        this.data = data;
        this.fragment = fragment;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
    }

    @NonNull
    @Override
    public OpusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OpusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_opus, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OpusViewHolder holder, int position) {
        ZoneArticleBean item = data.get(position);
        holder.setText(R.id.title_text_view, fragment.getString(R.string.zone_opus_count, item.getCount()));
        HorizontalRecyclerView list = (HorizontalRecyclerView) holder.getView(R.id.horizontal_recycler_view);
        // Recycled holders keep their horizontal list's layout manager, so one is created only the
        // first time a row view is bound.
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        // A new inner adapter replaces the old one on every bind, so a recycled row shows this
        // position's works.
        list.setAdapter(new InnerOpusAdapter(fragment, item.getList()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
