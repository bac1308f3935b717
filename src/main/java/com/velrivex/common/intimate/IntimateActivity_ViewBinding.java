/*
 * Binds IntimateActivity's annotated view fields to views found in a source view and clears them
 * again on unbind. The constructor looks up each id as a required view of the expected type, and
 * unbind nulls the same five fields. A single instance can be unbound only once.
 */
package com.velrivex.common.intimate;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.StickyNestedScrollLayout;
import com.velrivex.ctrls.ViewpagerDotView;

public class IntimateActivity_ViewBinding implements Unbinder {
  private IntimateActivity target;

  @UiThread
  public IntimateActivity_ViewBinding(IntimateActivity target, View source) {
    this.target = target;

    target.mBackImageView = Utils.findRequiredViewAsType(source, ViewIds.back_image_view, "field 'mBackImageView'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, ViewIds.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mNestScrollLayout = Utils.findRequiredViewAsType(source, ViewIds.nest_scroll_layout, "field 'mNestScrollLayout'", StickyNestedScrollLayout.class);
    target.mViewpagerDotView = Utils.findRequiredViewAsType(source, ViewIds.view_pager_dot_view, "field 'mViewpagerDotView'", ViewpagerDotView.class);
    target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntimateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImageView = null;
    target.mViewPager = null;
    target.mNestScrollLayout = null;
    target.mViewpagerDotView = null;
    target.mBaseRelativeLayout = null;
  }
}
