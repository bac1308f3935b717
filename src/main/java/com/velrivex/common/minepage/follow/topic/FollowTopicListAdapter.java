/*
 * Turns the fragment's shared topic list into RecyclerView rows showing a cover image, a title
 * with a tag icon, a subtitle and a follow button. A tap on the row opens the topic's uri through
 * LinkOpener. A tap on the follow button is handed to an OnFollowClickListener with the row
 * position, and the adapter itself changes no data. The first row gets its own layout params with
 * a fixed height and top margin. Other rows get back the params their holder saved when it was
 * created.
 */
package com.velrivex.common.minepage.follow.topic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.FollowTopicBean;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

import java.util.List;

public class FollowTopicListAdapter extends RecyclerView.Adapter<FollowTopicListAdapter.MyViewHolder> {

    private Context context;
    /**
     * This is the same list instance the fragment changes; it is not copied.
     */
    private List<FollowTopicBean.ListBean> topics;
    private OnFollowClickListener clickListener;

    public FollowTopicListAdapter(Context context, List<FollowTopicBean.ListBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params of the
        // parent's type, which MyViewHolder saves as its defaults.
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.item_follow_topic_channel, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (holder.itemView instanceof RelativeLayout) {
            RelativeLayout itemView = (RelativeLayout) holder.itemView;
            // Position 0 gets height scaleByDensity(152) and top margin scaleByDensity(16).
            // Holders are recycled, so a holder that once showed row 0 has its saved defaults put
            // back whenever it shows another row and its params differ.
            if (position == 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtils.scaleByDensity(152));
                layoutParams.topMargin = CommonUtils.scaleByDensity(16);
                itemView.setLayoutParams(layoutParams);
            } else if (itemView.getLayoutParams() != holder.mDefaultLayoutParams) {
                itemView.setLayoutParams(holder.mDefaultLayoutParams);
            }
        }
        bindItem(holder, topics.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return topics == null ? 0 : topics.size();
    }

    public interface OnFollowClickListener {
        void onFollowClick(View v, int position);
    }

    public void setOnFollowClickListener(OnFollowClickListener l) {
        this.clickListener = l;
    }

    private void bindItem(MyViewHolder holder, final FollowTopicBean.ListBean topic, final int position) {
        // A null holder or topic leaves the row as it was last bound.
        if (holder == null || topic == null) {
            return;
        }

        // Only the first cover image is loaded. With no covers, the image view is cleared.
        if (topic.getCover_img_list() != null && !topic.getCover_img_list().isEmpty()) {
            Glide.with(context).load(topic.getCover_img_list().get(0).getCover_img_url())
                    .into(holder.mRoundedImageView);
        } else {
            Glide.with(context).clear(holder.mRoundedImageView);
        }

        holder.mTitleTextView.setText(topic.getTitle());
        holder.mContentTextView.setText(topic.getSub_title());

        // Tag id 1 picks the hashtag icon, and any other value picks the location icon.
        Drawable drawable = 1 == topic.getTag_id() ? context.getResources().getDrawable(DrawableIds.icon_hashtag) :
                context.getResources().getDrawable(DrawableIds.icon_location);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mTitleTextView.setCompoundDrawables(drawable, null, null, null);

        // Both branches set visibility, text, colour and background, so a recycled row never keeps
        // the other state. Only the not-followed branch tints the icon white.
        if ("1".equals(topic.getIs_follow())) {
            holder.mFollowImageView.setVisibility(View.GONE);
            holder.mFollowTextView.setText(StringRes2.followed);
            holder.mFollowTextView.setTextColor(0xFF999999);
            holder.mFollowStateLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow_grey);
        } else {
            holder.mFollowImageView.setVisibility(View.VISIBLE);
            holder.mFollowTextView.setText(StringRes2.follow);
            holder.mFollowTextView.setTextColor(0xFFFFFFFF);
            holder.mFollowStateLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow);
            CommonUtils.setImageTint(context, holder.mFollowImageView, Color.parseColor("#ffffffff"));
        }

        // Listeners are set again on every bind, so they capture this row's current topic and
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkOpener.getInstance().openUrl(context,topic.getUri());
            }
        });

        holder.mFollowStateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, follow taps do nothing.
                if (clickListener != null) {
                    clickListener.onFollowClick(v, position);
                }
            }
        });
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(3303)
        RoundedImageView mRoundedImageView;
        @BindView(2451)
        FrameLayout mAvatarFrameLayout;
        @BindView(3564)
        TextView mTitleTextView;
        @BindView(2637)
        TextView mContentTextView;
        @BindView(2781)
        ImageView mFollowImageView;
        @BindView(2786)
        TextView mFollowTextView;
        @BindView(2784)
        LinearLayout mFollowStateLinearLayout;
        /**
         * The layout params the row had right after inflation, used to undo the first-row
         * override.
         */
        ViewGroup.LayoutParams mDefaultLayoutParams;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mDefaultLayoutParams = view.getLayoutParams();
        }
    }
}
