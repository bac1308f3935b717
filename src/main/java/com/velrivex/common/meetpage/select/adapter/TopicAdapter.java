/*
 * Lists meeting topics in a RecyclerView, one item_hot_topic row per HomePageBanner.MeetTopicInfo,
 * with the title shown after a leading '#'. onBindViewHolder sets edge margins on the row, and
 * bindTopic fills the text and passes taps to an optional OnTopicClickListener. Unlike
 * BannerAdapter, this adapter opens no link itself, so all handling of a tap is left to the
 * listener.
 */
package com.velrivex.common.meetpage.select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import app.res2.LayoutRes;

import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.utils.CommonUtils;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    private Context context;
    private OnTopicClickListener clickListener;
    private List<HomePageBanner.MeetTopicInfo> topics;

    public TopicAdapter(Context context, List<HomePageBanner.MeetTopicInfo> topics) {
        this.context = context;
        this.topics = topics;
    }

    public interface OnTopicClickListener {
        void onTopicClick(HomePageBanner.MeetTopicInfo info);
    }

    /**
     * A null holder or a null info leaves the row untouched.
     */
    private void bindTopic(final TopicViewHolder holder, final HomePageBanner.MeetTopicInfo info) {
        if (holder == null || info == null) {
            return;
        }

        // A title of Music shows as #Music. A null title shows as #null, because string
        // concatenation prints null.
        holder.title.setText("#" + info.getTitle());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing.
                if (clickListener != null) {
                    clickListener.onTopicClick(info);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        View view = holder.itemView;
        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) view;
            // Fresh params on each bind, so a recycled row drops margins from an earlier position.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first row gets a scaled left margin of 32 and the last row a scaled right margin
            // of 16. A single-row list gets only the left margin, because of the else-if.
            if (position == 0) {
                params.leftMargin = CommonUtils.scaleByDensity(32);
            } else if (position == topics.size() - 1) {
                params.rightMargin = CommonUtils.scaleByDensity(16);
            }
            layout.setLayoutParams(params);
        }

        HomePageBanner.MeetTopicInfo info = topics.get(position);
        bindTopic(holder, info);
    }

    public void setClickListener(OnTopicClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_hot_topic, viewGroup, false);
        return new TopicViewHolder(view);
    }

    static class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
