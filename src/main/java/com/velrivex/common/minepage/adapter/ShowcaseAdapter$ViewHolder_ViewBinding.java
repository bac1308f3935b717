/*
 * Wires the view fields of ShowcaseAdapter.ViewHolder to views inside an item layout, using
 * ButterKnife's Utils. The constructor finds each of the nine views by id and checks its type.
 * unbind() later clears both the holder fields and the binding's own reference to the holder.
 */
package com.velrivex.common.minepage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

public class ShowcaseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShowcaseAdapter.ViewHolder target;

  @UiThread
  public ShowcaseAdapter$ViewHolder_ViewBinding(ShowcaseAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is of another
    // type; the quoted field description is used in that error.
    target.mReaderTextView = Utils.findRequiredViewAsType(source, ViewIds.reader_text_view, "field 'mReaderTextView'", TextView.class);
    target.mYuanTextView = Utils.findRequiredViewAsType(source, ViewIds.yuan_text_view, "field 'mYuanTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, ViewIds.price_text_view, "field 'mPriceTextView'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, ViewIds.content_text_view, "field 'mContentTextView'", TextView.class);
    target.mBuyTextView = Utils.findRequiredViewAsType(source, ViewIds.buy_text_view, "field 'mBuyTextView'", TextView.class);
    target.mSymbolImageView = Utils.findRequiredViewAsType(source, ViewIds.symbol_image_view, "field 'mSymbolImageView'", ImageView.class);
    target.mRoundedImageView = Utils.findRequiredViewAsType(source, ViewIds.rounded_image_view, "field 'mRoundedImageView'", ImageView.class);
    target.mItemRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.item_relative_layout, "field 'mItemRelativeLayout'", RelativeLayout.class);
    target.mSellTextView = Utils.findRequiredViewAsType(source, ViewIds.sell_text_vew, "field 'mSellTextView'", TextView.class);
  }

  /**
   * Only one unbind() is allowed: the first call nulls target, so a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShowcaseAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the holder before clearing the fields, so afterwards
    // neither side points at the item's views.
    this.target = null;

    target.mReaderTextView = null;
    target.mYuanTextView = null;
    target.mPriceTextView = null;
    target.mContentTextView = null;
    target.mBuyTextView = null;
    target.mSymbolImageView = null;
    target.mRoundedImageView = null;
    target.mItemRelativeLayout = null;
    target.mSellTextView = null;
  }
}
