/*
 * Lists topics on the mall home page, each row showing image, name and short text. setData
 * replaces the contents and redraws every row. addData appends a page and announces only the
 * inserted range.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.bean.beauty_mall.ProjectListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页的专题列表：每行是专题的图、名字和简介，点击交给 OnItemClickListener（页面按位置取专题 id）
 */
public class TopicListAdapter extends BaseRecyclerAdapter2<RowHolder> {

    private final Context context;
    private final View.OnClickListener clickListener;
    private final List<ProjectListBean.DataBeanX.DataBean> topics = new ArrayList<>();

    public TopicListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Returns the adapter's own list, not a copy, so the page can look up a topic by position;
     * changing it directly needs a matching notify call.
     */
    public List<ProjectListBean.DataBeanX.DataBean> getData() {
        return topics;
    }

    public void setData(List<ProjectListBean.DataBeanX.DataBean> list) {
        topics.clear();
        if (list != null) {
            topics.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ProjectListBean.DataBeanX.DataBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Insertion starts at the old size: with 10 topics and 5 new ones, the announced range
        // covers positions 10 to 14.
        int start = topics.size();
        topics.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ProjectListBean.DataBeanX.DataBean topic = topics.get(position);
        holder.setImage(topic.getImgUrl());
        holder.title.setText(topic.getName());
        RowHolder.setText(holder.desc, topic.getText());
        // The extra line and the action button are not used here, so each bind hides them.
        holder.extra.setVisibility(View.GONE);
        holder.action.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
