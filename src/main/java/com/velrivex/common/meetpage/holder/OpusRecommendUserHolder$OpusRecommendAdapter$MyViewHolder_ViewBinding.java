/*
 * Binds the nine view fields of a MyViewHolder from its item view and clears them again. The
 * constructor looks up each view by id under source and casts it to the field's type. unbind then
 * drops the holder reference and nulls every field, so it must follow construction and can run
 * only once.
 */
package com.velrivex.common.meetpage.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.CustomFollowButton;
import com.velrivex.ctrls.autoviewpager.AutoViewPager;

public class OpusRecommendUserHolder$OpusRecommendAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder target;

  @UiThread
  public OpusRecommendUserHolder$OpusRecommendAdapter$MyViewHolder_ViewBinding(OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder target,
      View source) {
    // Kept so unbind can reach the holder; a null value later marks the bindings as cleared.
    this.target = target;

    // findRequiredViewAsType throws if no view with this id exists under source or the view is not
    // of the given class; the quoted text names the field in that error.
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, ViewIds.avatar_image_view, "field 'mAvatarImageView'", ImageView.class);
    target.mKolImageView = Utils.findRequiredViewAsType(source, ViewIds.kol_image_view, "field 'mKolImageView'", ImageView.class);
    target.mAvatarFrameLayout = Utils.findRequiredViewAsType(source, ViewIds.avatar_frame_layout, "field 'mAvatarFrameLayout'", FrameLayout.class);
    target.mNicknameTextView = Utils.findRequiredViewAsType(source, ViewIds.nickname_text_view, "field 'mNicknameTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mCustomFollowButton = Utils.findRequiredViewAsType(source, ViewIds.custom_follow_button, "field 'mCustomFollowButton'", CustomFollowButton.class);
    target.mItemCardView = Utils.findRequiredViewAsType(source, ViewIds.item_card_view, "field 'mItemCardView'", CardView.class);
    target.mInfoLayout = Utils.findRequiredViewAsType(source, ViewIds.recommend_user_info_layout, "field 'mInfoLayout'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, ViewIds.recommend_user_view_pager, "field 'mViewPager'", AutoViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and fails here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the item's views.
    target.mAvatarImageView = null;
    target.mKolImageView = null;
    target.mAvatarFrameLayout = null;
    target.mNicknameTextView = null;
    target.mTitleTextView = null;
    target.mCustomFollowButton = null;
    target.mItemCardView = null;
    target.mInfoLayout = null;
    target.mViewPager = null;
  }
}
