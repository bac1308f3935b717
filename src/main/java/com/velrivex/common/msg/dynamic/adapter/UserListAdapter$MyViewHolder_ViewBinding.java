/*
 * Connects a UserListAdapter.MyViewHolder to the views of its row. The constructor looks up six
 * views by id and stores them in the holder's fields, and unbind clears them again.
 * ButterKnife.bind in MyViewHolder reaches this class, and each binding may be unbound only once.
 */
package com.velrivex.common.msg.dynamic.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserListAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private UserListAdapter.MyViewHolder target;

    @UiThread
    public UserListAdapter$MyViewHolder_ViewBinding(UserListAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is absent from
        // source or the view has a different type, so the row layout must contain all six ids.
        target.mAvatarCircleImageView = Utils.findRequiredViewAsType(source, ViewIds.avatar_circle_image_view, "field 'mAvatarCircleImageView'", CircleImageView.class);
        target.mKolImageView = Utils.findRequiredViewAsType(source, ViewIds.kol_image_view, "field 'mKolImageView'", ImageView.class);
        target.mAvatarFrameLayout = Utils.findRequiredViewAsType(source, ViewIds.avatar_frame_layout, "field 'mAvatarFrameLayout'", FrameLayout.class);
        target.mVipImageView = Utils.findRequiredViewAsType(source, ViewIds.vip_image_view, "field 'mVipImageView'", ImageView.class);
        target.mNicknameTextView = Utils.findRequiredViewAsType(source, ViewIds.nickname_text_view, "field 'mNicknameTextView'", TextView.class);
        target.mContentTextView = Utils.findRequiredViewAsType(source, ViewIds.content_text_view, "field 'mContentTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserListAdapter.MyViewHolder target = this.target;
        // A second unbind throws, because target is cleared before the holder fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row views.
        target.mAvatarCircleImageView = null;
        target.mKolImageView = null;
        target.mAvatarFrameLayout = null;
        target.mVipImageView = null;
        target.mNicknameTextView = null;
        target.mContentTextView = null;
    }
}
