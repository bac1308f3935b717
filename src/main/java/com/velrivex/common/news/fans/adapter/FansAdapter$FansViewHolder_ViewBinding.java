/*
 * Binds the eight views of one FansAdapter row to the FansViewHolder fields, and releases them.
 * The constructor looks up each view in the row's tree by its ViewIds constant and checks its
 * type. unbind nulls every field and may run only once.
 */
package com.velrivex.common.news.fans.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import de.hdodenhof.circleimageview.CircleImageView;

public class FansAdapter$FansViewHolder_ViewBinding implements Unbinder
{
  private FansAdapter.FansViewHolder target;

  @UiThread
  public FansAdapter$FansViewHolder_ViewBinding(FansAdapter.FansViewHolder target, View source)
  {
    this.target = target;

    // If a view is missing or has another class, its lookup fails and the quoted field name
    // appears in the message. A layout that drops or retypes one of these views therefore breaks
    // when the holder is created, not when the field is first used.
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, ViewIds.avatar_image_view, "field 'mAvatarImageView'", CircleImageView.class);
    target.mKolImageView = Utils.findRequiredViewAsType(source, ViewIds.kol_image_view, "field 'mKolImageView'", ImageView.class);
    target.mNicknameTextView = Utils.findRequiredViewAsType(source, ViewIds.nickname_text_view, "field 'mNicknameTextView'", TextView.class);
    target.mAddTimeTextView = Utils.findRequiredViewAsType(source, ViewIds.add_time_text_view, "field 'mAddTimeTextView'", TextView.class);
    target.mFollowImageView = Utils.findRequiredViewAsType(source, ViewIds.follow_image_view, "field 'mFollowImageView'", ImageView.class);
    target.mFollowTextView = Utils.findRequiredViewAsType(source, ViewIds.follow_text_view, "field 'mFollowTextView'", TextView.class);
    target.mFollowLinearLayout = Utils.findRequiredViewAsType(source, ViewIds.follow_linear_layout, "field 'mFollowLinearLayout'", LinearLayout.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, ViewIds.item_layout, "field 'mItemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    FansAdapter.FansViewHolder target = this.target;
    // The reference is cleared just below, so a second unbind finds it null and throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarImageView = null;
    target.mKolImageView = null;
    target.mNicknameTextView = null;
    target.mAddTimeTextView = null;
    target.mFollowImageView = null;
    target.mFollowTextView = null;
    target.mFollowLinearLayout = null;
    target.mItemLayout = null;
  }
}
