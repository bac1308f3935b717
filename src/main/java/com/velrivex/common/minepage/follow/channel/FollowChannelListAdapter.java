/*
 * Renders followed channels as rows in a RecyclerView, reading directly from the list it is given.
 * The owning fragment edits that same list and then notifies the adapter. Each bind fills in the
 * cover image, the title with a channel icon, the description, and a follow button whose look
 * depends on the is_follow flag. Tapping a row opens the channel's link. Tapping the follow button
 * is only reported through OnFollowClickListener, so following and unfollowing happen in the
 * listener.
 */
package com.velrivex.common.minepage.follow.channel;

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
import com.velrivex.common.bean.FollowChannelBean;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

import java.util.List;

public class FollowChannelListAdapter extends RecyclerView.Adapter<FollowChannelListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Same list instance the caller passes in. The adapter only reads it.
     */
    private List<FollowChannelBean.ListBean> beans;
    private OnFollowClickListener listener;

    public FollowChannelListAdapter(Context context, List<FollowChannelBean.ListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.item_follow_topic_channel, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (itemView instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) itemView;
            // Only the first row gets new layout params: full width, a height of
            // scaleByDensity(152) and a top margin of scaleByDensity(16). This applies only when
            // the row root is a RelativeLayout.
            if (position == 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(152));
                lp.topMargin = CommonUtils.scaleByDensity(16);
                layout.setLayoutParams(lp);
            }
        }
        bindItem(holder, beans.get(position), position);
    }

    private void bindItem(MyViewHolder holder, final FollowChannelBean.ListBean bean, final int position) {
        // A null entry returns early, leaving the holder as it was last bound.
        if (holder == null || bean == null) {
            return;
        }
        Glide.with(context).load(bean.getCover_img_url()).into(holder.mRoundedImageView);
        holder.mTitleTextView.setText(bean.getTitle());
        holder.mContentTextView.setText(bean.getDesc());
        Drawable drawable = context.getResources().getDrawable(DrawableIds.icon_channel);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mTitleTextView.setCompoundDrawables(drawable, null, null, null);

        // Only the exact string "1" counts as followed. "0", null or any other value shows the
        // follow button with its icon.
        if ("1".equals(bean.getIs_follow())) {
            holder.mFollowImageView.setVisibility(View.GONE);
            holder.mFollowTextView.setText(StringRes2.followed);
            holder.mFollowTextView.setTextColor(0xff999999);
            holder.mFollowStateLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow_grey);
        } else {
            holder.mFollowImageView.setVisibility(View.VISIBLE);
            holder.mFollowTextView.setText(StringRes2.follow);
            holder.mFollowTextView.setTextColor(0xffffffff);
            holder.mFollowStateLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow);
            CommonUtils.setImageTint(context, holder.mFollowImageView, Color.parseColor("#ffffffff"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkOpener.getInstance().openUrl(context, bean.getUri());
            }
        });
        // The position is the one captured at bind time. The listener looks it up in its own list.
        holder.mFollowStateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(v, position);
                }
            }
        });
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return beans == null ? 0 : beans.size();
    }

    public interface OnFollowClickListener {
        void onFollowClick(View view, int position);
    }

    /**
     * Row holder whose fields are filled by ButterKnife.bind in its constructor.
     */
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

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
