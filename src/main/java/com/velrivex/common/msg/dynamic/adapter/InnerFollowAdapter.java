/*
 * Binds the strip of users inside a follow card of the dynamic feed. Each item loads a
 * circle-cropped avatar through AvatarTarget, whose palette callback tints the card and falls back
 * to parseColorOrDefault. Each item also shows a follow button whose state comes from the
 * follow_state string. A tap goes to toggleFollow, which sends the request through the presenter
 * and at once tells a hosting DynamicFragment the new state, using the card position stored here
 * and the item index.
 */
package com.velrivex.common.msg.dynamic.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.msg.dynamic.DynamicFragment;
import com.velrivex.common.msg.dynamic.presenter.DynamicPresenter;
import com.velrivex.ctrls.CustomFollowButton;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.garnefen.circle.UserPrefs;

import java.util.Collection;

/**
 * 关注者列表适配器
 */
public class InnerFollowAdapter extends BaseRecyclerAdapter<UserInfo> {
    private DynamicPresenter presenter;//动态控制器
    /**
     * Position of the enclosing card in the outer feed, sent with every follow change so the
     * receiver can find the row.
     */
    private int position;

    public InnerFollowAdapter(Fragment fragment, Collection<UserInfo> datas, int groupPosition, DynamicPresenter presenter) {
        super(fragment, datas, LayoutRes.item_dynamic_recom_user);
        this.position = groupPosition;
        this.presenter = presenter;
    }

    //color防错
    int parseColorOrDefault(String color) {
        // Empty or null strings skip parsing, and a string Color.parseColor rejects throws and is
        // caught; both cases return the fixed fallback colour below.
        try {
            if (!TextUtils.isEmpty(color)) {
                return Color.parseColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0xFF363030;
    }

    //关注/取消关注
    private void toggleFollow(int itemPosition) {
        // Indexes outside the current data are ignored, as are null users or a missing presenter.
        if (itemPosition >= 0 && itemPosition < data.size()) {
            UserInfo item = data.get(itemPosition);
            if (item != null && presenter != null) {
                // "both" and "follow" count as followed, so the tap unfollows and reports "none";
                // any other value, null included, follows and reports "follow". The fragment hears
                // the new state before the request returns.
                if ("both".equals(item.follow_state) ||
                        "follow".equals(item.follow_state)) {
                    presenter.unfollowUser(item.user_id, position, itemPosition);
                    if (fragment instanceof DynamicFragment)
                        ((DynamicFragment) fragment).onFollowStateChanged(item.user_id, "none", position, itemPosition);
                } else {
                    presenter.followUser(item.user_id, position, itemPosition);
                    if (fragment instanceof DynamicFragment)
                        ((DynamicFragment) fragment).onFollowStateChanged(item.user_id, "follow", position, itemPosition);
                }
            }
        }
    }

    @Override
    public void convert(RecyclerHolder holder, final UserInfo item, final int index) {
        //第一个的左边距
        if (holder.itemView instanceof CardView) {
            CardView cardView = (CardView) holder.itemView;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Holders are reused, so the margin is set for every index: 148 dp before the first
            // card, 0 for the rest.
            if (index == 0) {
                params.leftMargin = CommonUtils.scaleByDensity(148);
            } else {
                params.leftMargin = 0;
            }
            cardView.setLayoutParams(params);
        }

        //头像
        holder.findView(ViewIds.avatar_image_view).setTag(ViewIds.glide_img_id,
                CommonUtils.md5Hex(item.avatar));
        // The tag set just above holds the MD5 of this avatar; AvatarTarget compares it when the
        // bitmap arrives to skip holders rebound meanwhile.
        ImageRequestBuilder builder = ImageRequestBuilder.with(fragment);
        builder.load2(item.avatar);
        builder.asBitmap2();
        builder.circleCrop();
        builder.into(new AvatarTarget(this, (ImageView) holder.findView(ViewIds.avatar_image_view), holder, item));

        //昵称
        holder.setText2(ViewIds.nickname_text_view, item.nickname);

        //粉丝
        holder.setText2(ViewIds.fans_text_view, "粉丝数：" + item.fans_count);

        // "none" and "fans" show state 1 without the icon; every other value shows state 2 with
        // the icon and a 12 dp gap.
        if ("none".equals(item.follow_state) || "fans".equals(item.follow_state)) {//未关注
            ((CustomFollowButton) holder.findView(ViewIds.custom_follow_button)).setFollowState(1);
            ((CustomFollowButton) holder.findView(ViewIds.custom_follow_button)).getFollowImageView().setVisibility(View.GONE);
        } else {//已关注
            ((CustomFollowButton) holder.findView(ViewIds.custom_follow_button)).setFollowState(2);
            ((CustomFollowButton) holder.findView(ViewIds.custom_follow_button)).setTextImgInterval(CommonUtils.scaleByDensity(12));
            ((CustomFollowButton) holder.findView(ViewIds.custom_follow_button)).getFollowImageView().setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE hides the button on the user's own entry while keeping its
        // layout space.
        if (!TextUtils.isEmpty(item.user_id) && item.user_id.equals(UserPrefs.getUserId(context))) {//隐藏自己关注的按钮
            holder.findView(ViewIds.custom_follow_button).setVisibility(View.INVISIBLE);
        } else {
            holder.findView(ViewIds.custom_follow_button).setVisibility(View.VISIBLE);
        }
        holder.findView(ViewIds.custom_follow_button).setOnClickListener(view -> {//关注/取消关注
            if (presenter != null) {
                toggleFollow(index);
            }
        });

        // Reads data at the bound index at tap time; the user's own entry opens a main page
        // instead of the user page.
        holder.findView(ViewIds.item_card_view).setOnClickListener(view -> {//跳转用户页面
            if (data.get(index) != null && UserPrefs.getUserId(context).equals(data.get(index).user_id)) {
                ActivityStack.openMainPage(4);
            } else {
                TaZoneActivity.launch(context, data.get(index));
            }
        });
    }
}
