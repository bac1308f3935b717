/*
 * Binds topic search results to rows that show a type icon, the title and a count, and opens a
 * page when a row is tapped. The adapter shows the list it was given by reference, so the owning
 * fragment changes that list and then calls notifyDataSetChanged. Each holder keeps the item it
 * last bound, so its click listener, set once in the constructor, acts on whatever row it
 * currently shows.
 */
package com.velrivex.common.searchpagever330.SearchResult.TopicResult;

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
import app.res2.ViewIds;

import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.common.topicpage.TopicActivity;

import java.util.ArrayList;

public class TopicResultListAdapter extends RecyclerView.Adapter<TopicResultListAdapter.TopicViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<SearchTopicData> topics;
    private Context context;

    public TopicResultListAdapter(Context context, ArrayList<SearchTopicData> userList) {
        this.context = context;
        // The caller's list is stored, not copied, so changes the fragment makes show after a
        // notify.
        this.topics = userList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        holder.bind(topics.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return topics == null ? 0 : topics.size();
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.item_search_topic_result,parent,false);
        return new TopicViewHolder(view);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        public ImageView typeIcon;
        public TextView titleView;
        public TextView numberView;

        /**
         * Set in bind and read by the click listener. It stays null until the first bind, so taps
         * before then do nothing.
         */
        SearchTopicData topic;
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Items with a topic_id of zero or less are not opened.
                    if (topic != null && topic.topic_id > 0) {
                        // type 1 opens the tag page, everything else the exercise page
                        if (topic.topic_type == 1) {
                            // Tag pages are opened by tag_id and title, not by topic_id.
                            TopicActivity.openTopic(context,topic.title
                                    ,String.valueOf(topic.tag_id),null);
                        } else {
                            ExerciseActivity.openTopic(context, String.valueOf(topic.topic_id));
                        }
                    }
                }
            });

            typeIcon = itemView.findViewById(ViewIds.search_topic_type_icon);
            titleView = itemView.findViewById(ViewIds.topic_result_text);
            numberView = itemView.findViewById(ViewIds.topic_result_number);
        }

        public void bind(SearchTopicData topic) {
            this.topic = topic;
            int resource;
            // The icon follows the same type rule as the click handler: type 1 gets the hot-topic
            // icon, and every other type gets the other icon.
            if (topic.topic_type == 1) {
                resource = DrawableIds.hot_topic_icon;
            } else {
                resource = DrawableIds.search_active_icon;
            }
            typeIcon.setImageResource(resource);
            titleView.setText(this.topic.title);
            numberView.setText(this.topic.art_num);
        }
    }

}
