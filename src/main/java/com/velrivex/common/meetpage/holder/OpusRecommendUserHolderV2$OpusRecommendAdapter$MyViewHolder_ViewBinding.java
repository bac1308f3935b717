/*
 * Binds the seven view fields of the recommendation card view holder to views found by id inside
 * the item's root view, and clears them again on unbind. The constructor looks up each view with a
 * required, type-checked lookup and stores it directly into the holder's package-visible fields.
 * unbind() must run at most once per binding, because it drops the holder reference before nulling
 * the fields.
 */
package com.velrivex.common.meetpage.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

public class OpusRecommendUserHolderV2$OpusRecommendAdapter$MyViewHolder_ViewBinding implements Unbinder {

	private OpusRecommendUserHolderV2.OpusRecommendAdapter.MyViewHolder target;

	@UiThread
	public OpusRecommendUserHolderV2$OpusRecommendAdapter$MyViewHolder_ViewBinding(OpusRecommendUserHolderV2.OpusRecommendAdapter.MyViewHolder target,
			View source) {
		this.target = target;

		// Each lookup fails at construction time if the id is absent from the layout or the view
		// has a different class, and the quoted field name is the label used in that failure
		// message.
		target.mAvatarImageView = Utils.findRequiredViewAsType(source, ViewIds.avatar_image_view, "field 'mAvatarImageView'", ImageView.class);
		target.mKolImageView = Utils.findRequiredViewAsType(source, ViewIds.kol_image_view, "field 'mKolImageView'", ImageView.class);
		target.mNicknameTextView = Utils.findRequiredViewAsType(source, ViewIds.nickname_text_view, "field 'mNicknameTextView'", TextView.class);
		target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
		target.mCustomFollowButton = Utils.findRequiredViewAsType(source, ViewIds.custom_follow_button, "field 'mCustomFollowButton'", TextView.class);
		target.mInfoLayout = Utils.findRequiredViewAsType(source, ViewIds.recommend_user_info_layout, "field 'mInfoLayout'", LinearLayout.class);
		target.mCardView = Utils.findRequiredViewAsType(source, ViewIds.item_card_view, "field 'mCardView'", CardView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		OpusRecommendUserHolderV2.OpusRecommendAdapter.MyViewHolder target = this.target;
		// A second unbind() call finds the target already null and throws, so each binding
		// instance can be cleared only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is dropped before the fields are nulled, so the binding no longer keeps
		// the holder reachable even though the holder object outlives it.
		this.target = null;

		target.mAvatarImageView = null;
		target.mKolImageView = null;
		target.mNicknameTextView = null;
		target.mTitleTextView = null;
		target.mCustomFollowButton = null;
		target.mInfoLayout = null;
		target.mCardView = null;
	}
}
