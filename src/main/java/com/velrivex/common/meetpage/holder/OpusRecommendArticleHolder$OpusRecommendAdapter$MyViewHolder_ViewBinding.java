/*
 * Copies view references out of an inflated item layout into the fields of
 * OpusRecommendArticleHolder.OpusRecommendAdapter.MyViewHolder, and clears them again later. The
 * constructor resolves each id against source and writes the result straight into the target's
 * package-visible fields. unbind nulls the same fields. The calls must come in that order on one
 * binding: unbind after the constructor releases the views, and a second unbind throws.
 */
package com.velrivex.common.meetpage.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

public class OpusRecommendArticleHolder$OpusRecommendAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as spent.
   */
  private OpusRecommendArticleHolder.OpusRecommendAdapter.MyViewHolder target;

  @UiThread
  public OpusRecommendArticleHolder$OpusRecommendAdapter$MyViewHolder_ViewBinding(OpusRecommendArticleHolder.OpusRecommendAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws, naming the field in its message, if the id is
    // absent or the view has another type, so every id here must exist under source.
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, ViewIds.item_recommend_article_avatar, "field 'mAvatarImageView'", ImageView.class);
    target.mItemCardView = Utils.findRequiredViewAsType(source, ViewIds.item_card_view, "field 'mItemCardView'", CardView.class);
    target.mContentImage = Utils.findRequiredViewAsType(source, ViewIds.item_recommend_article_opus_image, "field 'mContentImage'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.item_recommend_article_title, "field 'mTitleTextView'", TextView.class);
    target.mContentText = Utils.findRequiredViewAsType(source, ViewIds.item_recommend_article_content, "field 'mContentText'", TextView.class);
    target.mTagView = Utils.findRequiredViewAsType(source, ViewIds.item_recommend_article_tag, "field 'mTagView'", TextView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, ViewIds.item_recommend_article_video_icon, "field 'mVideoIcon'", ImageView.class);
    target.mAvatarLayout = Utils.findRequiredViewAsType(source, ViewIds.item_recommend_article_avatar_layout, "field 'mAvatarLayout'", RelativeLayout.class);
    target.mKolIcon = Utils.findRequiredViewAsType(source, ViewIds.item_recommend_article_kol, "field 'mKolIcon'", ImageView.class);
    // mBlank is a plain View, so only its presence is checked, not its type.
    target.mBlank = Utils.findRequiredView(source, ViewIds.item_recommend_article_blank, "field 'mBlank'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OpusRecommendArticleHolder.OpusRecommendAdapter.MyViewHolder target = this.target;
    // Reading the field into a local lets the check and the clearing work on one reference; a
    // second call to unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is cleared here so the holder stops holding the
    // views; a field added to one list has to be added to the other.
    target.mAvatarImageView = null;
    target.mItemCardView = null;
    target.mContentImage = null;
    target.mTitleTextView = null;
    target.mContentText = null;
    target.mTagView = null;
    target.mVideoIcon = null;
    target.mAvatarLayout = null;
    target.mKolIcon = null;
    target.mBlank = null;
  }
}
