/*
 * Fills the seven view fields of a channel row holder from its item view, and clears them on
 * unbind. Each lookup in the constructor finds the view by id and casts it to the field's type. A
 * missing view or a wrong type throws, with the quoted field name in the message, so a mismatch
 * between the layout and the fields shows up as soon as the first row holder is created.
 */
package com.velrivex.common.minepage.follow.channel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.RoundedImageView;

public class FollowChannelListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FollowChannelListAdapter.MyViewHolder target;

  @UiThread
  public FollowChannelListAdapter$MyViewHolder_ViewBinding(FollowChannelListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Every field is required, so the row layout must contain all seven ids with these view types.
    target.mRoundedImageView = Utils.findRequiredViewAsType(source, ViewIds.rounded_image_view, "field 'mRoundedImageView'", RoundedImageView.class);
    target.mAvatarFrameLayout = Utils.findRequiredViewAsType(source, ViewIds.avatar_frame_layout, "field 'mAvatarFrameLayout'", FrameLayout.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, ViewIds.content_text_view, "field 'mContentTextView'", TextView.class);
    target.mFollowImageView = Utils.findRequiredViewAsType(source, ViewIds.follow_image_view, "field 'mFollowImageView'", ImageView.class);
    target.mFollowTextView = Utils.findRequiredViewAsType(source, ViewIds.follow_text_view, "field 'mFollowTextView'", TextView.class);
    target.mFollowStateLinearLayout = Utils.findRequiredViewAsType(source, ViewIds.follow_state_linear_layout, "field 'mFollowStateLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowChannelListAdapter.MyViewHolder target = this.target;
    // unbind works only once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder drop its references to the row's views.
    target.mRoundedImageView = null;
    target.mAvatarFrameLayout = null;
    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mFollowImageView = null;
    target.mFollowTextView = null;
    target.mFollowStateLinearLayout = null;
  }
}
