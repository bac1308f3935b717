/*
 * Binds one recommended user per row of a list: a circular bordered avatar, a VIP badge, the
 * nickname, a follow button whose look depends on follow_state, and a remark line from
 * user_idents. Taps on the avatar or nickname open TaZoneActivity for that user. Taps on the
 * follow button are only passed to the FollowClickListener the host has set. The adapter reads
 * follow_state but never writes it, so the button changes look only after the host updates the
 * data and the row is bound again.
 */
package com.velrivex.common.msg.recommend.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.msg.recommend.RecommendUserFragment;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.ctrls.transformations.CropCircleWithBorderTransformation;
import com.velrivex.utils.image.ImageRequestBuilder;

import java.util.Collection;

public class RecommendUserAdapter extends BaseRecyclerAdapter<UserInfo> {

    /**
     * Null until setFollowClickListener is called; until then follow taps are ignored.
     */
    private FollowClickListener followListener;

    public RecommendUserAdapter(RecommendUserFragment fragment, Collection<UserInfo> datas) {
        // Rows are inflated from item_recommend_user; the fragment and the item collection go
        // straight to the base adapter.
        super(fragment, datas, LayoutRes.item_recommend_user);
    }

    public void setFollowClickListener(FollowClickListener listener) {
        followListener = listener;
    }

    @Override
    public void convert(RecyclerHolder holder, final UserInfo user, final int position) {
        if (user != null) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.with(context);
            String avatarUrl = user.avatar;
            requestBuilder.load2(avatarUrl);
            // Center crop runs first, so the circle crop with its 1-unit light grey border is cut
            // from an image that already fills the view.
            requestBuilder.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new CropCircleWithBorderTransformation(1, Color.parseColor("#f0f0f0"))));
            requestBuilder.into((ImageView) holder.findView(ViewIds.avatar_image_view));
            // Only is_vip == 1 shows the badge; setting GONE for any other value also removes a
            // badge left on a reused row.
            if (1 == user.is_vip) {
                holder.findView(ViewIds.vip_image_view).setVisibility(View.VISIBLE);
            } else {
                holder.findView(ViewIds.vip_image_view).setVisibility(View.GONE);
            }
            holder.setText2(ViewIds.nickname_text_view, user.nickname);
            if (user != null) {
                // "none" and "fans" get the active style: icon shown, white text and
                // bg_zone_follow. Any other value, null included, falls to the grey style with the
                // icon gone.
                if ("none".equals(user.follow_state)
                        || "fans".equals(user.follow_state)) {
                    holder.findView(ViewIds.follow_image_view).setVisibility(View.VISIBLE);
                    holder.setText2(ViewIds.follow_text_view, "关注");
                    ((TextView) holder.findView(ViewIds.follow_text_view)).setTextColor(0xffffffff);
                    holder.findView(ViewIds.follow_linear_layout).setBackgroundResource(DrawableIds.bg_zone_follow);
                } else {
                    holder.findView(ViewIds.follow_image_view).setVisibility(View.GONE);
                    holder.setText2(ViewIds.follow_text_view, "已关注");
                    ((TextView) holder.findView(ViewIds.follow_text_view)).setTextColor(0xff999999);
                    holder.findView(ViewIds.follow_linear_layout).setBackgroundResource(DrawableIds.bg_zone_follow_grey);
                }
            }
            
            holder.findView(ViewIds.avatar_image_view).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TaZoneActivity.launch(context, user);
                }
            });
            holder.findView(ViewIds.nickname_text_view).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TaZoneActivity.launch(context, user);
                }
            });
            holder.findView(ViewIds.follow_linear_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one given to this bind, so it is reported as it was when
                    // the row was last bound.
                    if (followListener != null) {
                        followListener.onFollowClick(user, position);
                    }
                }
            });
            UserIdents userIdents = user.user_idents;
            // When user_idents is null the content text is cleared, so a reused holder
            // does not keep its earlier text.
            if (userIdents != null) {
                holder.setText2(ViewIds.content_text_view, userIdents.kol_remark);                
            } else {
                holder.setText2(ViewIds.content_text_view, "");
            }
        }
    }

    /**
     * Callback to the host for follow-button taps, with the row's user and bound position.
     */
    public interface FollowClickListener {
        public void onFollowClick(UserInfo user, int position);
    }
}
