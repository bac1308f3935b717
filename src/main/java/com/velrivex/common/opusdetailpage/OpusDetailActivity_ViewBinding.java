/*
 * Binds the views of the article detail layout to fields of OpusDetailActivity by id, then clears
 * them again. The constructor looks up every view from the given root and casts it to the expected
 * type. unbind drops the activity reference and nulls each field, and it may run only once per
 * binding.
 */
package com.velrivex.common.opusdetailpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.BottomInputView;
import com.velrivex.ctrls.LoadMoreRecyclerView;

public class OpusDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
   */
  private OpusDetailActivity target;

  @UiThread
  public OpusDetailActivity_ViewBinding(OpusDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has the wrong
    // type. The quoted field name appears in that error.
    target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
    target.mMissDefaultView = Utils.findRequiredViewAsType(source, ViewIds.opus_detail_miss_default_view, "field 'mMissDefaultView'", MissDefaultView.class);
    target.mBackImageView = Utils.findRequiredViewAsType(source, ViewIds.back_image_view, "field 'mBackImageView'", ImageView.class);
    target.mMoreImageView = Utils.findRequiredViewAsType(source, ViewIds.more_image_view, "field 'mMoreImageView'", ImageView.class);
    target.mOpusDetailBottomBar = Utils.findRequiredViewAsType(source, ViewIds.opus_detail_bottom_bar, "field 'mOpusDetailBottomBar'", BottomInputView.class);
    target.mTitleBarRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.title_bar_relative_layout, "field 'mTitleBarRelativeLayout'", RelativeLayout.class);
    target.mOpusDetailRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.opus_detail_relative_layout, "field 'mOpusDetailRelativeLayout'", RelativeLayout.class);
    target.mTipsTextView = Utils.findRequiredViewAsType(source, ViewIds.tips_text_view, "field 'mTipsTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpusDetailActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a later call hits the guard above.
    this.target = null;

    target.mLoadMoreRecyclerView = null;
    target.mMissDefaultView = null;
    target.mBackImageView = null;
    target.mMoreImageView = null;
    target.mOpusDetailBottomBar = null;
    target.mTitleBarRelativeLayout = null;
    target.mOpusDetailRelativeLayout = null;
    target.mTipsTextView = null;
    target.mTitleTextView = null;
  }
}
