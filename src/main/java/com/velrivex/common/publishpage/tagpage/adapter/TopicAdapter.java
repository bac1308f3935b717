/*
 * Shows a list of SearchTopicData entries in a RecyclerView and reports taps through an
 * ItemClickListener. The adapter keeps a reference to the list it is given rather than its own
 * copy, so a caller that appends to that list and notifies the adapter sees the new rows. Entries
 * with topic_type -2 use the create-tag layout and all others use the topic layout. Each bound row
 * stores its position in its view tag, and the shared click listener reads that tag back to find
 * the tapped entry.
 */
package com.velrivex.common.publishpage.tagpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.listener.ItemClickListener;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ItemClickListener<SearchTopicData> listener;
    private List<SearchTopicData> topics;

    /**
     * A single listener serves every row. It reads the position that onBindViewHolder stored in
     * the view tag, so the tag must be set before any tap can arrive.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (listener != null)
                listener.onItemClick(v, topics.get(position));
        }
    };

    public TopicAdapter(Context context, List<SearchTopicData> topics, boolean showCreateItem) {
        this.inflater = LayoutInflater.from(context);
        this.topics = topics;

        // The entry is inserted into the caller's list itself at index 0, so the caller's list
        // grows by one and every real topic shifts down one position.
        if (showCreateItem) {
            SearchTopicData noCreateTopic = new SearchTopicData();
            // topic_type -1 marks the "do not add tag" entry. bind hides its icon and popularity
            // views and shows only the title.
            noCreateTopic.topic_type = -1;
            noCreateTopic.title = "不添加标签";
            topics.add(0, noCreateTopic);
        }

    }

    public void setOnTopicClickListener(ItemClickListener<SearchTopicData> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only -2 maps to view type 2, the create-tag row, so the -1 entry still uses the ordinary
        // topic row.
        return topics.get(position).topic_type == -2 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CreateTagViewHolder) {
            ((CreateTagViewHolder) holder).bindTitle(topics.get(position).title);
        } else if (holder instanceof TopicItemViewHolder) {
            ((TopicItemViewHolder) holder).bind(topics.get(position));
        }
        // Rows are recycled, so the tag is rewritten on every bind. Otherwise a reused view would
        // report the position it held before.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 2 comes from getItemViewType for topic_type -2 entries.
        if (viewType == 2) {
            return new CreateTagViewHolder(inflater.inflate(LayoutRes.item_tag_no_search, parent, false));
        }
        return new TopicItemViewHolder(inflater.inflate(LayoutRes.item_tag_topic, parent, false));
    }


    private static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private ImageView hotIconView;
        private TextView hotCountView;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.tag_topic_item_icon);
            titleView = itemView.findViewById(ViewIds.tag_topic_item_text);
            hotIconView = itemView.findViewById(ViewIds.tag_topic_item_hot_icon);
            hotCountView = itemView.findViewById(ViewIds.tag_topic_item_hot_count);
        }

        /**
         * For real topics, art_num is shown after the "热度" label. topic_type 1 selects the topic
         * icon and any other type selects the activity icon. The hot badge appears only when
         * is_hot equals 1.
         */
        public void bind(SearchTopicData topicData) {
            if (topicData == null) return;
            if (topicData.topic_type == -1) {
                iconView.setVisibility(View.GONE);
                hotIconView.setVisibility(View.GONE);
                hotCountView.setVisibility(View.GONE);
                titleView.setText(topicData.title);
            } else {
                iconView.setVisibility(View.VISIBLE);
                hotCountView.setVisibility(View.VISIBLE);
                hotCountView.setText("热度 " +topicData.art_num);
                iconView.setImageResource(topicData.topic_type == 1 ? DrawableIds.icon_publish_tag_topic : DrawableIds.icon_publish_tag_actity);
                titleView.setText(topicData.title);
                hotIconView.setVisibility(topicData.is_hot == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private static class CreateTagViewHolder extends RecyclerView.ViewHolder {
        private TextView createTextView;

        public CreateTagViewHolder(@NonNull View itemView) {
            super(itemView);
            createTextView = itemView.findViewById(ViewIds.tag_no_search_item_create);
        }

        /**
         * The entry's title is passed as the format argument of the string resource, so the
         * resource's placeholder receives the typed text.
         */
        public void bindTitle(String title) {
            createTextView.setText(
                    String.format(itemView.getContext().getString(StringRes2.tag_no_search_item_create_text), title));
        }
    }
}
