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

    @UiThread
    public LifeOrArtAdapter$MyViewHolder_ViewBinding(LifeOrArtAdapter.MyViewHolder target, View source) {
        this.target = target;
        target.mCoverImageView = Utils.b(source, ViewIds.cover_image_view, "field 'mCoverImageView'", ImageView.class);
        target.mTitleTextView = Utils.b(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
        target.mDescTextView = Utils.b(source, ViewIds.desc_text_view, "field 'mDescTextView'", TextView.class);
        target.mItemCardView = Utils.b(source, ViewIds.item_card_view, "field 'mItemCardView'", FrameLayout.class);
        target.mAvatarListView = Utils.b(source, ViewIds.avatar_list_view, "field 'mAvatarListView'", AvatarListView.class);
        target.mJoinTextView = Utils.b(source, ViewIds.join_text_view, "field 'mJoinTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LifeOrArtAdapter.MyViewHolder target = this.target;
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
