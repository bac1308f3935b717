/*
 * Binds a list of user sets to rows. Each row shows a set's title, a link to its full list and up
 * to three user cards. Each row is a SetViewHolder holding three UserItemViewHolder cards, which
 * are plain holders over child views, not RecyclerView holders. The list is shared with the owning
 * fragment, which changes it and calls notifyDataSetChanged. Tapping a card opens that user's zone
 * page. Tapping its follow button passes a permission check and then reaches the
 * FollowClickListener. The set's link opens through LinkOpener.
 */
package com.velrivex.common.searchpagever330.searchMain.PopularUser;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.search.PopularUserInfo;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.garnefen.circle.CirclePermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PopularUserListAdapter extends RecyclerView.Adapter<PopularUserListAdapter.SetViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PopularUserInfo.UserInfoSet> userSets;
    private FollowClickListener followListener;

    public PopularUserListAdapter(Context context, ArrayList<PopularUserInfo.UserInfoSet> userSets, int ownerId) {
        this.context = context;
        // Stored by reference, not copied, so the caller's later changes to this list are what the
        // adapter draws.
        this.userSets = userSets;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(LayoutRes.item_popular_user_set, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        return new SetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SetViewHolder holder, int position) {
        PopularUserInfo.UserInfoSet userInfo = userSets.get(position);
        holder.bind(userInfo);
    }

    public void setFollowClickListener(FollowClickListener listener) {
        this.followListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return userSets == null ? 0 : userSets.size();
    }

    /**
     * Row holder. bind sets userSet and the check-more click reads it, so the listener made once
     * in the constructor opens the link of the set currently bound.
     */
    class SetViewHolder extends RecyclerView.ViewHolder {
        FrameLayout topBar;
        TextView titleView;
        LinearLayout checkMoreView;

        UserItemViewHolder firstUser;
        UserItemViewHolder secondUser;
        UserItemViewHolder thirdUser;

        PopularUserInfo.UserInfoSet userSet;

        SetViewHolder(@NonNull View itemView) {
            super(itemView);
            topBar = (FrameLayout) itemView.findViewById(ViewIds.popular_user_set_top_bar);
            titleView = (TextView) itemView.findViewById(ViewIds.popular_user_set_title);
            checkMoreView = (LinearLayout) itemView.findViewById(ViewIds.popular_check_more);
            checkMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing before bind has run, or when the set has no view_all_uri.
                    if (userSet != null && !TextUtils.isEmpty(userSet.view_all_uri)) {
                        LinkOpener.getInstance().openUrl(context, userSet.view_all_uri);
                    }
                }
            });

            // There are only three card slots, so a set shows at most its first three users.
            firstUser = new UserItemViewHolder(itemView.findViewById(ViewIds.item_popular_first_user));
            secondUser = new UserItemViewHolder(itemView.findViewById(ViewIds.item_popular_second_user));
            thirdUser = new UserItemViewHolder(itemView.findViewById(ViewIds.item_popular_third_user));
        }

        /**
         * Fills one card per user, up to three, and hides the rest. For example, a user_list of
         * two fills the first and second cards and hides the third, while a list of five shows
         * only indices 0 to 2. user_list must not be null.
         */
        public void bind(PopularUserInfo.UserInfoSet setInfo) {
            this.userSet = setInfo;
            this.titleView.setText(setInfo.title);
            if (setInfo.user_list.size() > 2) {
                thirdUser.itemView.setVisibility(View.VISIBLE);
                thirdUser.bind(setInfo.user_list.get(2));
            } else {
                thirdUser.itemView.setVisibility(View.GONE);
            }

            if (setInfo.user_list.size() > 1) {
                secondUser.itemView.setVisibility(View.VISIBLE);
                secondUser.bind(setInfo.user_list.get(1));
            } else {
                secondUser.itemView.setVisibility(View.GONE);
            }

            if (setInfo.user_list.size() > 0) {
                firstUser.itemView.setVisibility(View.VISIBLE);
                firstUser.bind(setInfo.user_list.get(0));
            } else {
                firstUser.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Card for one user inside a set row. It is rebound as rows are recycled, so every view state
     * is set afresh in bind.
     */
    public class UserItemViewHolder {
        public View itemView;
        CircleImageView avatarView;
        FrameLayout avatarFrame;
        ImageView vipImageView;
        ImageView kolImageView;
        TextView nicknameView;
        TextView contentView;

        LinearLayout followStateLayout;
        ImageView followImage;
        TextView followText;

        PopularUserInfo.UserInfoWithFollowState userInfo;

        public UserItemViewHolder(View itemView) {
            this.itemView = itemView;
            // The background is a state drawable built from the white and item_cilck colour
            // resources.
            this.itemView.setBackgroundDrawable(CommonUtils.createStateDrawableFromResIds(itemView.getContext(), ColorRes.white, ColorRes.item_cilck));

            avatarView = (CircleImageView) itemView.findViewById(ViewIds.avatar_circle_image_view);
            kolImageView = (ImageView) itemView.findViewById(ViewIds.kol_image_view);
            avatarFrame = (FrameLayout) itemView.findViewById(ViewIds.avatar_frame_layout);
            vipImageView = (ImageView) itemView.findViewById(ViewIds.vip_image_view);
            nicknameView = (TextView) itemView.findViewById(ViewIds.nickname_text_view);
            contentView = (TextView) itemView.findViewById(ViewIds.content_text_view);

            followImage = (ImageView) itemView.findViewById(ViewIds.follow_image_view);
            followText = (TextView) itemView.findViewById(ViewIds.follow_text_view);

            followStateLayout = (LinearLayout) itemView.findViewById(ViewIds.follow_state_linear_layout);
            // Stays hidden until bind decides whether the user is already followed.
            followStateLayout.setVisibility(View.GONE);
            // Created once, so it reads the userInfo field at tap time and targets whichever user
            // was last bound. The permission check runs first and can cancel the tap.
            followStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CirclePermission.isPermitted(context, EventIds.被别人访问的主页_关注)) {
                        return;
                    }

                    if (followListener != null) {
                        followListener.onFollowClick(userInfo.user_info.user_id);
                    }
                }
            });
        }

        /**
         * The signature is shown by default, but a KOL user gets kol_remark in its place.
         */
        public void bind(PopularUserInfo.UserInfoWithFollowState item) {
            if (item == null) {
                return ;
            }
            this.userInfo = item;
            Glide.with(context).load(item.user_info.avatar).into(avatarView);
            nicknameView.setText(item.user_info.nickname);
            contentView.setText(item.user_info.signature);

            // Any kol value other than zero marks the user as KOL. A null user_idents counts as
            // not KOL.
            if (item.user_info.user_idents != null && item.user_info.user_idents.kol != 0) {
                kolImageView.setVisibility(View.VISIBLE);
                contentView.setText(item.user_info.user_idents.kol_remark);
            } else {
                kolImageView.setVisibility(View.GONE);
            }

            // The badge shows only when is_vip equals 1.
            if (item.user_info.is_vip == 1) {
                vipImageView.setVisibility(View.VISIBLE);
            } else {
                vipImageView.setVisibility(View.GONE);
            }

            // The states "both" and "follow" hide the button. Any other value, including null,
            // shows the white follow button with its tinted icon.
            if ("both".equals(item.follow_state) || "follow".equals(item.follow_state)) {
                followStateLayout.setVisibility(View.GONE);
            } else {
                followStateLayout.setVisibility(View.VISIBLE);
                followImage.setVisibility(View.VISIBLE);
                followText.setText(StringRes2.follow);
                followText.setTextColor(Color.WHITE);
                followStateLayout.setBackgroundResource(DrawableIds.bg_zone_follow);
                CommonUtils.setImageTint(this.itemView.getContext(), followImage, Color.parseColor("#ffffffff"));
            }

            // Set on every bind so the click captures this item. It opens the zone page with
            // request code 1, copying only id, avatar and nickname.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.user_id = item.user_info.user_id;
                    userInfo.avatar = item.user_info.avatar;
                    userInfo.nickname = item.user_info.nickname;
                    TaZoneActivity.launchForResult(itemView.getContext(), userInfo, 1);
                }
            });
        }
    }

    /**
     * Receives the user_id of the card whose follow button was tapped.
     */
    public interface FollowClickListener {
        void onFollowClick(String uid);
    }
}
