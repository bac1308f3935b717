/*
 * Binds hot-topic entries to rows showing a title, an article count and up to three cover images
 * side by side. The adapter keeps the list it receives by reference, so it sees whatever the
 * owning fragment adds or clears once it is notified. Each view holder sizes its three
 * RoundImageView slots to the same screen-width-scaled box and configures their corners once at
 * creation. bind clears all three images and then loads one per entry in img_arr, leaving any
 * unused slots empty. Tapping a row opens the topic's uri through LinkOpener when the uri is
 * non-empty.
 */
package com.velrivex.common.searchpagever330.searchMain.HotTopic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.search.HotTopicInfo;
import com.velrivex.common.bean.search.HotTopicInfo.HotTopic;
import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

import java.util.ArrayList;

public class HotTopicListAdapter extends RecyclerView.Adapter<HotTopicListAdapter.HotTopicViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the fragment rather than copied, so changes to it show up after the next notify
     * call.
     */
    private ArrayList<HotTopic> hotTopics;

    public HotTopicListAdapter(Context context, ArrayList<HotTopic> hotTopics, int hashCode) {
        this.context = context;
        this.hotTopics = hotTopics;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull HotTopicViewHolder holder, int position) {
        holder.bind(hotTopics.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return hotTopics == null ? 0 : hotTopics.size();
    }

    @NonNull
    @Override
    public HotTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(LayoutRes.item_search_hot_topic, parent, false);
        return new HotTopicViewHolder(view);
    }

    class HotTopicViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView numberView;
        RoundImageView leftImage;
        RoundImageView centerImage;
        RoundImageView rightImage;
        /**
         * Set in bind so that the click listener, created once per holder, opens whichever topic
         * the recycled row currently shows.
         */
        HotTopic topic;

        HotTopicViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row that has not been bound yet, or a topic with an empty uri, ignores the
                    // tap.
                    if (topic != null && !TextUtils.isEmpty(topic.uri)) {
                        LinkOpener.getInstance().openUrl(context, topic.uri);
                    }
                }
            });
            titleView = (TextView) itemView.findViewById(ViewIds.hot_topic_title);
            numberView = (TextView) itemView.findViewById(ViewIds.hot_topic_number);

            leftImage = (RoundImageView) itemView.findViewById(ViewIds.hot_topic_left_img);
            // Each slot is 217 by 168 in screen-width-scaled units, and all three slots share that
            // size.
            ViewGroup.LayoutParams leftParams = leftImage.getLayoutParams();
            leftParams.width = CommonUtils.scaleByScreenWidth(217);
            leftParams.height = CommonUtils.scaleByScreenWidth(168);
            // Only the left image's two left corners get a scaled radius of 6, and the right image
            // mirrors this on its right corners.
            leftImage.setRoundType(1);
            leftImage.setTopLeftRadius(CommonUtils.scaleByScreenWidth(6));
            leftImage.setBottomLeftRadius(CommonUtils.scaleByScreenWidth(6));

            centerImage = (RoundImageView) itemView.findViewById(ViewIds.hot_topic_center_img);
            ViewGroup.LayoutParams centerParams = centerImage.getLayoutParams();
            centerParams.width = CommonUtils.scaleByScreenWidth(217);
            centerParams.height = CommonUtils.scaleByScreenWidth(168);
            centerImage.setRoundType(1);
            // The center image uses a fixed radius of 1 on all four corners, not scaled by screen
            // width.
            centerImage.setTopLeftRadius(1);
            centerImage.setBottomLeftRadius(1);
            centerImage.setTopRightRadius(1);
            centerImage.setBottomRightRadius(1);

            rightImage = (RoundImageView) itemView.findViewById(ViewIds.hot_topic_right_img);
            ViewGroup.LayoutParams rightParams = rightImage.getLayoutParams();
            rightParams.width = CommonUtils.scaleByScreenWidth(217);
            rightParams.height = CommonUtils.scaleByScreenWidth(168);
            rightImage.setRoundType(1);
            rightImage.setTopRightRadius(CommonUtils.scaleByScreenWidth(6));
            rightImage.setBottomRightRadius(CommonUtils.scaleByScreenWidth(6));
        }

        public void bind(HotTopic hotTopic) {
            topic = hotTopic;
            titleView.setText(hotTopic.title);
            numberView.setText(hotTopic.art_num);
            ArrayList<HotTopicInfo.HotTopicOpusInfo> arr = hotTopic.img_arr;
            // Clearing all three slots first cancels pending loads and removes the previous
            // topic's images from a recycled row. Without it, a topic with fewer images could show
            // stale pictures.
            Glide.with(context).clear(leftImage);
            Glide.with(context).clear(centerImage);
            Glide.with(context).clear(rightImage);
            // With no images the method returns with all slots empty, after title and count are
            // already set.
            if (arr == null || arr.size() <= 0) {
                return;
            }
            // Slots fill in order, e.g. two entries load the left and center images and leave the
            // right one empty. Entries beyond the third are ignored.
            if (hotTopic.img_arr.size() >= 1) {
                Glide.with(context)
                        .load(hotTopic.img_arr.get(0).cover_img_url)
                        .into(leftImage);
            }
            if (hotTopic.img_arr.size() >= 2) {
                Glide.with(context)
                        .load(hotTopic.img_arr.get(1).cover_img_url)
                        .into(centerImage);
            }
            if (hotTopic.img_arr.size() >= 3) {
                Glide.with(context)
                        .load(hotTopic.img_arr.get(2).cover_img_url)
                        .into(rightImage);
            }
        }

    }
}
