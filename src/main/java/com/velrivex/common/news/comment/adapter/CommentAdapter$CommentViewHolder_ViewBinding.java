/*
 * Fills the nine view fields of a CommentAdapter comment row from the row view and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which throws if the id is not in the
 * row's view tree or the view has another type. Every one of these ids must therefore exist in the
 * row layout, and each view must match the declared class.
 */
package com.velrivex.common.news.comment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
    private CommentAdapter.CommentViewHolder target;

    @UiThread
    public CommentAdapter$CommentViewHolder_ViewBinding(
            CommentAdapter.CommentViewHolder target, View source) {
        this.target = target;

        // The quoted field names appear only in the error message when a lookup fails.
        target.mAvatarImageView = Utils.findRequiredViewAsType(source, ViewIds.avatar_image_view, "field 'mAvatarImageView'", CircleImageView.class);
        target.mKolImageView = Utils.findRequiredViewAsType(source, ViewIds.kol_image_view, "field 'mKolImageView'", ImageView.class);
        target.mNicknameTextView = Utils.findRequiredViewAsType(source, ViewIds.nickname_text_view, "field 'mNicknameTextView'", TextView.class);
        target.mContentTextView = Utils.findRequiredViewAsType(source, ViewIds.content_text_view, "field 'mContentTextView'", TextView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
        target.mTimeTextView = Utils.findRequiredViewAsType(source, ViewIds.time_text_view, "field 'mTimeTextView'", TextView.class);
        target.mContentImageView = Utils.findRequiredViewAsType(source, ViewIds.content_image_view, "field 'mContentImageView'", ImageView.class);
        target.mIconVideoImageView = Utils.findRequiredViewAsType(source, ViewIds.icon_video_image_view, "field 'mIconVideoImageView'", ImageView.class);
        // mItemLayout is the view the adapter uses as the whole row's click target.
        target.mItemLayout = Utils.findRequiredViewAsType(source, ViewIds.item_layout, "field 'mItemLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentAdapter.CommentViewHolder target = this.target;
        // A second unbind throws, because the first call sets target to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the holder's fields drops its references to the row views.
        target.mAvatarImageView = null;
        target.mKolImageView = null;
        target.mNicknameTextView = null;
        target.mContentTextView = null;
        target.mTitleTextView = null;
        target.mTimeTextView = null;
        target.mContentImageView = null;
        target.mIconVideoImageView = null;
        target.mItemLayout = null;
    }
}
