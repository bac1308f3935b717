/*
 * Renders FollowListInfo rows into the item_follow_user layout: avatar, nickname, signature,
 * badges, and a follow button whose look depends on follow_state. The adapter keeps the very list
 * it was given, so the owner mutates that list and then calls notify. onBindViewHolder first fixes
 * the row height and margin around position 0, and bindItem then fills the views and wires two
 * clicks. Tapping the row opens TaZoneActivity for that user, and tapping the follow button is
 * reported to the registered OnItemClickListener, which decides what happens.
 */
package com.velrivex.common.minepage.follow.user;

import android.content.Context;
import android.graphics.Color;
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
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.ExportCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FollowUserListAdapter extends RecyclerView.Adapter<FollowUserListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<FollowListInfo> items;
    /**
     * Set by the owner through setOnItemClickListener; while it is null, follow-button taps do
     * nothing.
     */
    private OnItemClickListener itemClickListener;

    public FollowUserListAdapter(Context context, ArrayList<FollowListInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A null item or holder skips binding entirely, which leaves whatever the recycled holder
     * showed before.
     */
    private void bindItem(MyViewHolder holder, FollowListInfo followInfo, final int position) {
        if (followInfo == null || holder == null) {
            return;
        }

        Glide.with(context).load(followInfo.avatar).into(holder.mAvatarCircleImageView);
        holder.mNicknameTextView.setText(followInfo.nickname);
        holder.mContentTextView.setText(followInfo.signature);

        // The kol image shows only when user_idents exists and its kol value is non-zero.
        if (followInfo.user_idents != null && followInfo.user_idents.kol != 0) {
            holder.mKolImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mKolImageView.setVisibility(View.GONE);
        }

        // Only an is_vip value of exactly 1 shows the VIP badge.
        if (followInfo.is_vip == 1) {
            holder.mVipImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mVipImageView.setVisibility(View.GONE);
        }

        // "both" and "follow" both show a grey button without the icon and differ only in text;
        // any other state, null included, shows the filled button with a white-tinted icon.
        if ("both".equals(followInfo.follow_state)) {
            holder.mFollowImageView.setVisibility(View.GONE);
            holder.mFollowTextView.setText(StringRes2.both_follow);
            holder.mFollowTextView.setTextColor(Color.parseColor("#FF999999"));
            holder.mFollowStateLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow_grey);
        } else if ("follow".equals(followInfo.follow_state)) {
            holder.mFollowImageView.setVisibility(View.GONE);
            holder.mFollowTextView.setText(StringRes2.followed);
            holder.mFollowTextView.setTextColor(Color.parseColor("#FF999999"));
            holder.mFollowStateLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow_grey);
        } else {
            holder.mFollowImageView.setVisibility(View.VISIBLE);
            holder.mFollowTextView.setText(StringRes2.follow);
            holder.mFollowTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
            holder.mFollowStateLinearLayout.setBackgroundResource(DrawableIds.bg_zone_follow);
            CommonUtils.setImageTint(context, holder.mFollowImageView, Color.parseColor("#ffffffff"));
        }

        // The viewer's own row hides the follow button, so no follow tap can come from that row.
        if (ExportCallback.getUserId(context).equals(followInfo.user_id)) {
            holder.mFollowStateLinearLayout.setVisibility(View.GONE);
        } else {
            holder.mFollowStateLinearLayout.setVisibility(View.VISIBLE);
        }

        // The click uses the position captured when the row was bound and reads the current list
        // at that index when tapped; request code 1 is passed to launchForResult.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = items.get(position).user_id;
                userInfo.avatar = items.get(position).avatar;
                userInfo.nickname = items.get(position).nickname;
                TaZoneActivity.launchForResult(context, userInfo, 1);
            }
        });
        // Only the follow button reports to the listener; a tap elsewhere in the row opens the
        // profile instead.
        holder.mFollowStateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Receives the tapped view and the bound position of its row.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Row 0 gets its own height and top margin, through scaleByDensity(152) and
        // scaleByDensity(16). Other rows get back the params saved at creation, because a recycled
        // view may have been row 0 before.
        if (holder.itemView instanceof RelativeLayout) {
            RelativeLayout itemView = (RelativeLayout) holder.itemView;
            if (position == 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(152));
                params.topMargin = CommonUtils.scaleByDensity(16);
                itemView.setLayoutParams(params);
            } else if (itemView.getLayoutParams() != holder.defaultLayoutParams) {
                itemView.setLayoutParams(holder.defaultLayoutParams);
            }
        }
        FollowListInfo followListInfo = items.get(position);
        bindItem(holder, followListInfo, position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public FollowUserListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot set to false, RecyclerView attaches the row itself, while the parent
        // still supplies layout params from the XML.
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_follow_user, parent, false);
        return new MyViewHolder(inflate);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(2449)
        CircleImageView mAvatarCircleImageView;
        @BindView(2974)
        ImageView mKolImageView;
        @BindView(2451)
        FrameLayout mAvatarFrameLayout;
        @BindView(3723)
        ImageView mVipImageView;
        @BindView(3102)
        TextView mNicknameTextView;
        @BindView(2637)
        TextView mContentTextView;
        @BindView(2781)
        ImageView mFollowImageView;
        @BindView(2786)
        TextView mFollowTextView;
        @BindView(2784)
        LinearLayout mFollowStateLinearLayout;

        /**
         * Holds the params the inflated row had before any row-0 override, which onBindViewHolder
         * uses to undo that override.
         */
        final ViewGroup.LayoutParams defaultLayoutParams;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultLayoutParams = itemView.getLayoutParams();
        }
    }
}
