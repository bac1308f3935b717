/*
 * Renders user search results in a RecyclerView from a list it shares with its caller. Each holder
 * shows the avatar through Glide, the nickname, the signature, the KOL and VIP badges, and a
 * follow button shown only when the user is not already followed. A follow tap is checked with
 * CirclePermission and then passed to the listener with the bound user's id. A row tap opens
 * TaZoneActivity with a UserInfo built from that row.
 */
package com.velrivex.common.searchpagever330.SearchResult.userResult;

import android.content.Context;
import android.graphics.Color;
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
import com.velrivex.common.bean.search.SearchUserResultInfo;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CirclePermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserResultListAdapter extends RecyclerView.Adapter<UserResultListAdapter.UserInfoViewHolder> {

    private Context context;

    /**
     * Held by reference. The caller changes it and must notify this adapter.
     */
    private ArrayList<SearchUserResultInfo.DetailUserInfo> data;

    private OnFollowClickListener listener;
    private LayoutInflater inflater;

    public UserResultListAdapter(Context context, ArrayList<SearchUserResultInfo.DetailUserInfo> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setOnFollowClickListener(OnFollowClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull UserInfoViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @NonNull
    @Override
    public UserInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.item_popular_user, parent, false);
        // This click listener does nothing, and bind replaces it on the same view with the one
        // that opens the profile.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return new UserInfoViewHolder(view);
    }

    public class UserInfoViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        CircleImageView avatarView;
        ImageView kolView;
        FrameLayout avatarFrame;
        ImageView vipView;
        TextView nicknameView;
        TextView signatureView;
        LinearLayout followLayout;
        ImageView followIconView;
        TextView followTextView;

        /**
         * Set by bind. The follow listener reads it at click time, so a recycled holder reports
         * the row it currently shows.
         */
        SearchUserResultInfo.DetailUserInfo userInfo;

        public UserInfoViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            // Background whose pressed state uses the item_cilck color and whose normal state is
            // white.
            itemView.setBackgroundDrawable(CommonUtils.createStateDrawableFromResIds(itemView.getContext(), ColorRes.white, ColorRes.item_cilck));
            avatarView = itemView.findViewById(ViewIds.avatar_circle_image_view);
            kolView = itemView.findViewById(ViewIds.kol_image_view);
            avatarFrame = itemView.findViewById(ViewIds.avatar_frame_layout);
            vipView = itemView.findViewById(ViewIds.vip_image_view);
            nicknameView =  itemView.findViewById(ViewIds.nickname_text_view);
            signatureView = itemView.findViewById(ViewIds.content_text_view);
            followIconView = itemView.findViewById(ViewIds.follow_image_view);
            followTextView = itemView.findViewById(ViewIds.follow_text_view);

            followLayout = itemView.findViewById(ViewIds.follow_state_linear_layout);
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without permission the tap is dropped and no follow request is sent.
                    if (!CirclePermission.isPermitted(context, EventIds.被别人访问的主页_关注)){
                        return;
                    }
                    if (listener != null){
                        listener.onFollowClick(userInfo.user_id);
                    }
                }
            });
        }

        public void bind(final SearchUserResultInfo.DetailUserInfo detail){
            // A null entry returns early, so the holder keeps whatever it showed before.
            if (detail == null){
                return;
            }
            this.userInfo = detail;
            String followState = detail.follow_state;
            //头像
            Glide.with(rootView.getContext()).load(detail.avatar).into(avatarView);
            //昵称
            nicknameView.setText(detail.nickname);
            //签名
            signatureView.setText(detail.signature);

            //KOL 与 VIP 标识
            if (detail.user_idents != null && detail.user_idents.kol != 0){
                // Any nonzero kol value shows the badge. A missing user_idents hides it.
                kolView.setVisibility(View.VISIBLE);
            }else {
                kolView.setVisibility(View.GONE);
            }
            // Only is_vip equal to 1 shows the VIP badge.
            if (detail.is_vip == 1){
                vipView.setVisibility(View.VISIBLE);
            }else {
                vipView.setVisibility(View.GONE);
            }
            // "both" and "follow" hide the button. Any other value, including null, shows it.
            if ("both".equals(detail.follow_state) || "follow".equals(detail.follow_state)){
                //已关注，隐藏关注布局
                followLayout.setVisibility(View.GONE);
            }else {
                // Holders are recycled, so every visual part of the follow button is reset on each
                // bind.
                followLayout.setVisibility(View.VISIBLE);
                followIconView.setVisibility(View.VISIBLE);
                followTextView.setText(StringRes2.follow);
                followTextView.setTextColor(Color.WHITE);
                followLayout.setBackgroundResource(DrawableIds.bg_zone_follow);
                CommonUtils.setImageTint(rootView.getContext(), followIconView, Color.parseColor("#ffffffff"));
            }

            // A new listener is made on each bind and captures this row's detail. It passes id,
            // avatar and nickname, with request code 1.
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.user_id = detail.user_id;
                    userInfo.avatar = detail.avatar;
                    userInfo.nickname = detail.nickname;
                    TaZoneActivity.launchForResult(rootView.getContext(), userInfo, 1);
                }
            });

        }

    }

    public interface OnFollowClickListener{
        void onFollowClick(String userId);
    }
}
