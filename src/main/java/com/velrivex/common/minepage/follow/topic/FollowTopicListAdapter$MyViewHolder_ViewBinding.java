/*
 * Finds the seven views of one topic row in the row's root view by view id and stores them in
 * MyViewHolder's fields. unbind nulls all seven fields again. Each lookup uses
 * findRequiredViewAsType, so a missing view or one of another class fails at bind time, and the
 * quoted field name appears in the error. The holder reference is kept only until unbind.
 */
package com.velrivex.common.minepage.follow.topic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.res2.ViewIds;

import com.velrivex.ctrls.RoundedImageView;

import butterknife.internal.Utils;

public class FollowTopicListAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private FollowTopicListAdapter.MyViewHolder target;

    @UiThread
    public FollowTopicListAdapter$MyViewHolder_ViewBinding(FollowTopicListAdapter.MyViewHolder target, View source) {
        this.target = target;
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
        FollowTopicListAdapter.MyViewHolder target = this.target;
        // this.target is set to null before the fields are cleared, so any second unbind throws
        // here and touches no field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRoundedImageView = null;
        target.mAvatarFrameLayout = null;
        target.mTitleTextView = null;
        target.mContentTextView = null;
        target.mFollowImageView = null;
        target.mFollowTextView = null;
        target.mFollowStateLinearLayout = null;
    }
}
