/*
 * Fills the six view fields of a LifeOrArtAdapter.MyViewHolder from its item view, and empties
 * them again on unbind. The constructor looks up each view by its ViewIds entry and casts it to
 * the field's type. unbind nulls the stored target first and then every field, so a binding must
 * be created before it is unbound, and it can be unbound only once.
 */
package com.velrivex.common.lifeandart.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.res2.ViewIds;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.common.lifeandart.AvatarListView;

public class LifeOrArtAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private LifeOrArtAdapter.MyViewHolder target;

    /**
     * Utils.findRequiredViewAsType throws when a view is absent from source or has another type,
     * and the quoted field name goes into that error message.
     */
    @UiThread
    public LifeOrArtAdapter$MyViewHolder_ViewBinding(LifeOrArtAdapter.MyViewHolder target, View source) {
        this.target = target;
        target.mCoverImageView = Utils.findRequiredViewAsType(source, ViewIds.cover_image_view, "field 'mCoverImageView'", ImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
        target.mDescTextView = Utils.findRequiredViewAsType(source, ViewIds.desc_text_view, "field 'mDescTextView'", TextView.class);
        target.mItemCardView = Utils.findRequiredViewAsType(source, ViewIds.item_card_view, "field 'mItemCardView'", FrameLayout.class);
        target.mAvatarListView = Utils.findRequiredViewAsType(source, ViewIds.avatar_list_view, "field 'mAvatarListView'", AvatarListView.class);
        target.mJoinTextView = Utils.findRequiredViewAsType(source, ViewIds.join_text_view, "field 'mJoinTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LifeOrArtAdapter.MyViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mCoverImageView = null;
        target.mTitleTextView = null;
        target.mDescTextView = null;
        target.mItemCardView = null;
        target.mAvatarListView = null;
        target.mJoinTextView = null;
    }
}
