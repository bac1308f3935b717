/*
 * Supplies the rows of a topic ranking list. Each row inflates one fixed layout into a
 * TopicRankListViewHolder. On bind, that holder first receives the adapter-wide rank type and then
 * the topic at its position. The adapter keeps the caller's list by reference, so later edits to
 * that list appear only after the caller notifies the adapter.
 */
package com.velrivex.common.topicranklistpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;

import com.velrivex.common.bean.TopicRankListBean;
import com.velrivex.common.topicranklistpage.TopicRankListViewHolder;

import java.util.ArrayList;

public class TopicRankListAdapter extends RecyclerView.Adapter {


    private Context context;
    private ArrayList<TopicRankListBean.TopicListBean> topicList;
    /**
     * The "hot" default is always replaced by the constructor argument, even when that argument is
     * null.
     */
    private String rankType = "hot";

    public TopicRankListAdapter(Context context, ArrayList<TopicRankListBean.TopicListBean> topicList, String rankType) {
        this.context = context;
        this.topicList = topicList;
        this.rankType = rankType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return topicList != null ? topicList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicRankListViewHolder) {
            if (topicList != null) {
                TopicRankListViewHolder topicRankListViewHolder = (TopicRankListViewHolder) holder;
                // Holders are recycled across positions, so every bind resends the rank type
                // before the row's topic arrives.
                topicRankListViewHolder.onStatusChanged(rankType);
                topicRankListViewHolder.bind(topicList.get(position));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(LayoutRes.view_topic_rank_list_holderview, parent, false);
        // Only one view type exists, so viewType is ignored and every row uses the same layout.
        return new TopicRankListViewHolder(view, context);
    }
}
