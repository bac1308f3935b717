/*
 * Fills and clears the ButterKnife fields of one adapter row holder. The constructor looks up each
 * required child in the row view and casts it to its field type, in the order the fields are
 * declared. unbind first drops its own reference to the holder and then nulls every field, so that
 * the holder no longer keeps the row's child views.
 */
package com.velrivex.common.minepage.follow.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.res2.ViewIds;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

public class FollowUserListAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private FollowUserListAdapter.MyViewHolder target;

    @UiThread
    public FollowUserListAdapter$MyViewHolder_ViewBinding(FollowUserListAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is missing or
        // has another view type, so a row layout lacking any of these nine views cannot be bound.
        target.mAvatarCircleImageView = Utils.findRequiredViewAsType(source, ViewIds.avatar_circle_image_view, "field 'mAvatarCircleImageView'", CircleImageView.class);
        target.mKolImageView = Utils.findRequiredViewAsType(source, ViewIds.kol_image_view, "field 'mKolImageView'", ImageView.class);
        target.mAvatarFrameLayout = Utils.findRequiredViewAsType(source, ViewIds.avatar_frame_layout, "field 'mAvatarFrameLayout'", FrameLayout.class);
        target.mVipImageView = Utils.findRequiredViewAsType(source, ViewIds.vip_image_view, "field 'mVipImageView'", ImageView.class);
        target.mNicknameTextView = Utils.findRequiredViewAsType(source, ViewIds.nickname_text_view, "field 'mNicknameTextView'", TextView.class);
        target.mContentTextView = Utils.findRequiredViewAsType(source, ViewIds.content_text_view, "field 'mContentTextView'", TextView.class);
        target.mFollowImageView = Utils.findRequiredViewAsType(source, ViewIds.follow_image_view, "field 'mFollowImageView'", ImageView.class);
        target.mFollowTextView = Utils.findRequiredViewAsType(source, ViewIds.follow_text_view, "field 'mFollowTextView'", TextView.class);
        target.mFollowStateLinearLayout = Utils.findRequiredViewAsType(source, ViewIds.follow_state_linear_layout, "field 'mFollowStateLinearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowUserListAdapter.MyViewHolder target = this.target;
        // Guards against a second unbind: once target is null the binding counts as cleared and
        // this throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarCircleImageView = null;
        target.mKolImageView = null;
        target.mAvatarFrameLayout = null;
        target.mVipImageView = null;
        target.mNicknameTextView = null;
        target.mContentTextView = null;
        target.mFollowImageView = null;
        target.mFollowTextView = null;
        target.mFollowStateLinearLayout = null;
    }
}
