/*
 * Shows topic chips in a horizontal RecyclerView, each with a delete button except the chip whose
 * title matches the default topic. The setters fill the topics list, which the inner adapter reads
 * directly, then toggle visibility and refresh. Deleting a chip reports its position to the
 * listener, then removes and animates it.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.TopicInfo;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicContainerRecyclerView extends RelativeLayout {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Context context;
    TopicAdapter2 adapter;
    List<TopicInfo> topics = new ArrayList<>();
    OnItemDeleteListener deleteListener;
    String defaultTopic;
    RelativeLayout.LayoutParams itemLayoutParams;
    int itemLeftMargin = 20;
    int itemRightMargin = 28;
    int itemWidth = LayoutParams.WRAP_CONTENT;
    int itemHeight = LayoutParams.MATCH_PARENT;

    public TopicContainerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(context);
        recyclerView.setHorizontalScrollBarEnabled(false);
        itemLayoutParams = new RelativeLayout.LayoutParams(itemHeight, itemWidth);
        addView(recyclerView,itemLayoutParams);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopicAdapter2();
        recyclerView.setAdapter(adapter);
    }


    public void setData(List<TopicInfo> topics) {
        // Null or empty input hides the view and leaves the current list as it is.
        if (topics != null && topics.size() > 0) {
            // 传入的就是当前列表时不能先清空
            if (topics != this.topics) {
                this.topics.clear();
                this.topics.addAll(topics);
            }
            setVisibility(VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            setVisibility(GONE);
        }
    }

    public void setData(TopicInfo[] topics) {
        if (topics != null) {
            // A null array keeps the current list, so the call only refreshes or hides.
            this.topics = new ArrayList<>();
            for (TopicInfo topicInfo:
                 topics) {
                this.topics.add(topicInfo);
            }
        }
        setData(this.topics);
    }

    /**
     * Appends to the current list rather than replacing it. The matching title later hides that
     * chip's delete button.
     */
    public void setDefaultTopic(String defaultTopic){
        this.defaultTopic = defaultTopic;
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.title = defaultTopic;
        topics.add(topicInfo);
        setVisibility(VISIBLE);
        adapter.notifyDataSetChanged();
    }
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Wraps each string as a TopicInfo title and hands the new list to setData.
     */
    public void setStringData(List<String> topicList) {
        if (topicList != null && topicList.size() > 0) {
            setVisibility(VISIBLE);
            List<TopicInfo> _topics = new ArrayList<>();
            for (int i = 0; i < topicList.size(); i++) {
                TopicInfo topic = new TopicInfo();
                topic.title = topicList.get(i);
                _topics.add(topic);
            }
            setData(_topics);
        } else {
            setVisibility(GONE);
        }
    }

    class TopicAdapter2 extends RecyclerView.Adapter<TopicAdapter2.TopicViewHolder> {

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.topic_item, null);
            TopicViewHolder holder = new TopicViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(final TopicViewHolder holder, final int position) {
            holder.titleView.setText(topics.get(position).title);
            holder.deleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal only happens when a delete listener is set. The listener is called
                    // before removal, so the list still holds the item.
                    if (deleteListener != null) {
                        deleteListener.onItemDelete(position);
                        topics.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Items after the removed one shift left, so they are rebound to refresh
                        // their captured positions and margins.
                        adapter.notifyItemRangeChanged(position, topics.size() - position);
                        // If the removed chip was last, the new last chip is rebound to get the
                        // end margin.
                        if (position > 0 && position == topics.size()) {
                            adapter.notifyItemChanged(position - 1);
                        }
                    }
                }
            });

            if (!TextUtils.isEmpty(defaultTopic) && defaultTopic.equals(topics.get(position).title)) {
                holder.deleteBtn.setVisibility(View.GONE);
                // The default chip has no delete button, so right padding takes its place.
                holder.itemView.setPadding(0,0, CommonUtils.scaleByScreenWidth(13),0);
            } else {
                holder.deleteBtn.setVisibility(View.VISIBLE);
                holder.itemView.setPadding(0,0,0,0);
            }
            setItemMargins(position, holder.itemView);

        }

        /**
         * 设置topicitem的margin
         */
        private void setItemMargins(int position, View itemView) {
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            // Example with three chips: the first gets a left margin of itemRightMargin (28) and
            // the middle one itemLeftMargin (20). The last gets 20 left and 28 right. A single
            // chip takes only the first rule.
            if (position == 0) {
                itemLp.setMargins(CommonUtils.scaleByScreenWidth(itemRightMargin), 0, 0, 0);
            } else if (position == topics.size() - 1) {
                itemLp.setMargins(CommonUtils.scaleByScreenWidth(itemLeftMargin), 0, CommonUtils.scaleByScreenWidth(itemRightMargin), 0);
            } else {
                itemLp.setMargins(CommonUtils.scaleByScreenWidth(itemLeftMargin), 0, 0, 0);
            }
            itemView.setLayoutParams(itemLp);
        }


        class TopicViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView deleteBtn;

            public TopicViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(ViewIds.topic_title);
                deleteBtn = (ImageView) itemView.findViewById(ViewIds.delete_btn);
            }
        }
    }


    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
