/*
 * Renders FansBean rows in a RecyclerView, each with an avatar, nickname, time and a follow button
 * whose look depends on the row's follow state. It reads the caller's list directly, so the caller
 * changes that list and then calls a notify method. Taps on a row and on its follow button go to
 * listeners set by the host, together with the item and the position it was bound at. If a
 * listener is unset, its tap is ignored.
 */
package com.velrivex.common.news.fans.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.news.FansBean;
import com.velrivex.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FansAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The same list instance the host passed in; it is never copied or changed here.
     */
    private List<FansBean> items;
    private OnItemClickListener itemClickListener;
    private OnFollowClickListener followListener;

    public FansAdapter(Context context, List<FansBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FansBean item = items.get(position);
        // onCreateViewHolder only ever makes FansViewHolder, so this check always passes.
        if (holder instanceof FansViewHolder) {
            bindItem((FansViewHolder) holder, item, position);
        }
    }

    private void bindItem(FansViewHolder holder, final FansBean item, final int position) {
        if (holder == null || item == null) return;

        // A colour stands in while the avatar loads, and dontAnimate shows the image without
        // Glide's fade.
        Glide.with(context).load(item.getAvatar()).placeholder(ColorRes.avatar_default_color).dontAnimate().into(holder.mAvatarImageView);
        holder.mNicknameTextView.setText(item.getNickname());
        holder.mAddTimeTextView.setText(item.getAdd_time());
        // Only 'both' gets the grey label without an icon. Every other state, including 'follow',
        // 'fans', 'none' and null, shows the white follow label with a white-tinted icon. Both
        // branches set visibility, text, colour and background, so a recycled holder never keeps
        // the other branch's look.
        if ("both".equals(item.getFollow_state())) {
            holder.mFollowImageView.setVisibility(View.GONE);
            holder.mFollowTextView.setText(StringRes2.both_follow);
            holder.mFollowTextView.setTextColor(0xFF999999);
            holder.mFollowLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow_grey);
        } else {
            holder.mFollowImageView.setVisibility(View.VISIBLE);
            holder.mFollowTextView.setText(StringRes2.follow);
            holder.mFollowTextView.setTextColor(0xFFFFFFFF);
            holder.mFollowLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow);
            CommonUtils.setImageTint(context, holder.mFollowImageView, Color.parseColor("#ffffffff"));
        }
        //事件
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(item, position);
            }
        });
        holder.mFollowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followListener != null) followListener.onFollowClick(item, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the view itself, while the parent's
        // layout params still apply.
        View v = LayoutInflater.from(context).inflate(LayoutRes.item_news_fans, parent, false);
        return new FansViewHolder(v);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFollowListener(OnFollowClickListener followListener) {
        this.followListener = followListener;
    }

    /**
     * The fields are package-visible so the binding class in this package can assign them when
     * ButterKnife.bind runs in the constructor.
     */
    static class FansViewHolder extends RecyclerView.ViewHolder {

        @BindView(2452)
        CircleImageView mAvatarImageView;
        @BindView(2974)
        ImageView mKolImageView;
        @BindView(3102)
        TextView mNicknameTextView;
        @BindView(2398)
        TextView mAddTimeTextView;
        @BindView(2781)
        ImageView mFollowImageView;
        @BindView(2786)
        TextView mFollowTextView;
        @BindView(2782)
        LinearLayout mFollowLinearLayout;
        @BindView(2918)
        RelativeLayout mItemLayout;

        public FansViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Receives a tap on the whole row, with the item and its bound position.
     */
    public interface OnItemClickListener {
        void onItemClick(FansBean item, int position);
    }

    /**
     * Receives a tap on the follow button; the host decides whether to follow or unfollow.
     */
    public interface OnFollowClickListener {
        void onFollowClick(FansBean item, int position);
    }

}
