/*
 * Lists topics under a text header: position 0 is a header row built in code, and every later
 * position shows one topic. Adapter positions are therefore offset by one from topic indices.
 * Tapping a topic row records an analytics event and opens the topic's uri through LinkOpener.
 */
package com.velrivex.common.channel.detail.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.TopicInfo;
import com.velrivex.utils.LinkOpener;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<TopicInfo> topics;

    public TopicAdapter(Context context, List<TopicInfo> topics) {
        inflater = LayoutInflater.from(context);
        this.topics = topics;
    }

    @Override
    public int getItemCount() {
        // one extra row for the header
        return topics.size() + 1;
    }

    /**
     * View type 1 marks the header and 2 marks a topic row; onCreateViewHolder branches on the
     * same values.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subtracting one skips the header. With three topics the count is four, and position 2
        // binds topics.get(1).
        if(holder instanceof TopicViewHolder){
            ((TopicViewHolder)holder).bind(topics.get(position - 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            // The header is a plain TextView created in code rather than inflated. Its color
            // 0xB3FFFFFF is white with an alpha of 0xB3, and it fills the parent's height.
            TextView text = new TextView(inflater.getContext());
            text.setText("相关话题");
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            text.setTextColor(0xB3FFFFFF);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new HeaderViewHolder(text);
        }
        return new TopicViewHolder(inflater.inflate(LayoutRes.item_topic, parent, false));
    }

    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TopicInfo topic;

        public TopicViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(ViewIds.item_topic_text);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before any topic has been bound does nothing.
                    if(topic == null){
                        return;
                    }
                    Analytics.startPageById(titleView.getContext(), StringRes2.频道模块_频道详情页_点击频道相关标签);
                    String url = topic.uri;
                    LinkOpener.getInstance().openUrl(titleView.getContext(), url);
                }
            });
        }

        public void bind(TopicInfo topic) {
            // A null topic leaves the holder's previous topic and text in place, so a tap still
            // opens the earlier link.
            if(topic == null){
                return;
            }
            this.topic = topic;
            titleView.setText(topic.title);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
