/*
 * Binds a list of users to rows showing avatar, nickname, optional signature, VIP mark, sex icon
 * and a follow button, and passes row taps and follow-button taps to listeners the caller sets.
 * The adapter stores the list reference it is given. Each view holder attaches its click handlers
 * once in its constructor. The handlers read the listener fields and the row position at tap time,
 * and onBindViewHolder refreshes those fields on every bind, so a recycled holder always reports
 * its current row. A listener set on the adapter reaches an already bound row only when that row
 * is bound again.
 */
package com.velrivex.common.channel.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.values.DecorParams;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.UserInfo;
import com.velrivex.ctrls.MasterImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.garnefen.circle.UserPrefs;

import java.util.List;

public class ChannelMemberListAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * The same list object passed to the constructor, so changes the caller makes to it appear
     * only after the adapter is notified.
     */
    private final List<UserInfo> users;
    private OnItemClickListener itemClickListener;
    private OnItemClickListener followClickListener;

    public ChannelMemberListAdapter(Context context, List<UserInfo> userList) {
        this.context = context;
        users = userList;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows rather than failing.
        return users == null ? 0 : users.size();
    }

    public void setFollowClickListener(OnItemClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type, or an empty list, are left untouched.
        if (users != null && users.size() > 0 && holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.bind(users.get(position), position);
            // Listeners are applied on every bind, not at creation, so a holder picks up whichever
            // listener the adapter holds at bind time.
            viewHolder.setItemClickListener(itemClickListener);
            viewHolder.setFollowClickListener(followClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the view layout params, which the
        // holder constructor needs to be non-null before it changes the height.
        View view = LayoutInflater.from(context).inflate(LayoutRes.itemview_follow_list, viewGroup, false);
        return new ItemViewHolder(view);
    }

    /**
     * The position passed is the row index recorded by the holder's last bind.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        MasterImageView avatar;
        TextView nickname,
                signature;
        ImageView sexIcon,
                levelIcon, followIcon;
        TextView followState;
        LinearLayout followStateLayout;
        private Context context;
        private OnItemClickListener followClickListener;
        private OnItemClickListener itemClickListener;
        /**
         * Written by bind and read by both click handlers, so a tap reports the row last bound to
         * this holder.
         */
        private int position;
        View itemView;
        ImageView vipIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.context = itemView.getContext();
            ViewGroup.LayoutParams itemViewParams = this.itemView.getLayoutParams();
            // Replaces the layout's own row height with 150 scaled by screen density.
            itemViewParams.height = CommonUtils.scaleByDensity(150);
            this.itemView.setLayoutParams(itemViewParams);
            avatar = (MasterImageView) this.itemView.findViewById(ViewIds.ivAvatar);
            nickname = (TextView) this.itemView.findViewById(ViewIds.tvNickName);
            signature = (TextView) this.itemView.findViewById(ViewIds.tvSignature);
            sexIcon = (ImageView) this.itemView.findViewById(ViewIds.ivSex);
            levelIcon = (ImageView) this.itemView.findViewById(ViewIds.ivLevel);
            followState = (TextView) this.itemView.findViewById(ViewIds.tvFollowState);
            followIcon = (ImageView) this.itemView.findViewById(ViewIds.ivFollowIcon);

            followStateLayout = (LinearLayout) this.itemView.findViewById(ViewIds.followStateLayout);
            // Only a starting colour, since bind sets the text colour again for every follow
            // state.
            followState.setTextColor(CommonUtils.getPrimaryColor());
            vipIcon = (ImageView) this.itemView.findViewById(ViewIds.ivVIPIcon);
            bindClickListeners();
        }

        private void bindClickListeners() {
            followStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followClickListener != null) {
                        // With no listener set, the tap does nothing.
                        followClickListener.onItemClick(v, position);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        /**
         * Expects user and user.user_idents to be non-null, because both are dereferenced without
         * checks.
         */
        public void bind(UserInfo user, int position) {
            this.position = position;
            ImageRequestBuilder.with(avatar.getContext()).load2(user.avatar).into(avatar);
            // Only the exact value 1 marks the avatar as KOL, and any other number clears the
            // mark.
            boolean isKol = user.user_idents.kol == 1;
            avatar.setKol(isKol);
            nickname.setText(user.nickname);
            // A null or empty signature hides the line entirely instead of showing blank text.
            if (TextUtils.isEmpty(user.signature)) {

                signature.setVisibility(View.GONE);
            } else {
                signature.setVisibility(View.VISIBLE);
                signature.setText(user.signature);
            }


            // Only the value 1 shows the VIP icon, and any other value hides it.
            if (user.is_vip == 1) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            followStateLayout.setVisibility(View.GONE);
            int stateBg;
            // For example, "both" gives the mutual-follow text in grey on the stroke background,
            // and "follow" gives the followed text in grey on the normal background. Any other
            // value, including null, shows the plus icon with white "follow" text on the
            // highlighted background.
            if ("both".equals(user.follow_state)) {
                followIcon.setVisibility(View.GONE);
                followState.setText(StringRes2.followed_both);
                followState.setTextColor(0xff999999);
                stateBg = DecorParams.mine_follow_stroke_bg;
            } else if ("follow".equals(user.follow_state)) {
                followIcon.setVisibility(View.GONE);
                followState.setText(StringRes2.followed);
                followState.setTextColor(0xff999999);
                stateBg = DecorParams.bg_mine_follow_normal;
            } else {
                followIcon.setVisibility(View.VISIBLE);
                followState.setText(StringRes2.follow);
                followState.setTextColor(Color.WHITE);
                // The icon is tinted white to match the white text on the highlighted background.
                CommonUtils.setImageTint(context, followIcon, Color.parseColor("#ffffffff"));
                stateBg = DecorParams.bg_mine_follow_high_light;
            }
            // The follow button is hidden on the current user's own entry
            String currentUserId = UserPrefs.getUserId(context);
            if (currentUserId.equals(user.user_id)) {
                followStateLayout.setVisibility(View.GONE);
            } else {
                followStateLayout.setVisibility(View.VISIBLE);
            }
            // The background is set on every bind because a recycled holder would otherwise keep
            // the previous row's background.
            followStateLayout.setBackgroundResource(stateBg);
            // Only an exact match with this literal selects the male icon, and any other value,
            // including null, selects the female icon.
            if ("男".equals(user.sex)) {
                sexIcon.setImageResource(DecorParams.user_male_icon);
            } else {
                sexIcon.setImageResource(DecorParams.user_female_icon);
            }
        }


        /**
         * Called by the adapter on each bind, replacing whatever listener the holder had before.
         */
        public void setFollowClickListener(OnItemClickListener followClickListener) {
            this.followClickListener = followClickListener;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

    }

}
