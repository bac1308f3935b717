/*
 * Connects a BannerAdapter.MyViewHolder to the views inside its item layout. The constructor looks
 * up the image, title and card views by id and stores them in the holder's fields. unbind later
 * clears those fields and drops this object's reference to the holder.
 */
package com.velrivex.common.meetpage.select.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.RoundedImageView;

public class BannerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BannerAdapter.MyViewHolder target;

  @UiThread
  public BannerAdapter$MyViewHolder_ViewBinding(BannerAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is absent or has another type, and the quoted field
    // name goes into that error message.
    target.mRoundImageView = Utils.findRequiredViewAsType(source, ViewIds.round_image_view, "field 'mRoundImageView'", RoundedImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, ViewIds.item_card_view, "field 'mCardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the fields are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoundImageView = null;
    target.mTitleTextView = null;
    target.mCardView = null;
  }
}
