/*
 * Connects a HotFragment to the views of its inflated layout and later detaches them. The
 * constructor looks up five views in source by id and stores each one, cast to its widget type, in
 * a field of the fragment, and unbind sets those fields to null again. The constructor must run
 * after the layout exists and before the fragment uses those fields.
 */
package com.velrivex.common.meetpage.hot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.CustomTabLayout;
import com.google.android.material.appbar.AppBarLayout;

public class HotFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; null means the bindings are already cleared.
   */
  private HotFragment target;

  @UiThread
  public HotFragment_ViewBinding(HotFragment target, View source) {
    this.target = target;

    // The quoted field name goes into the error message if the id is missing or the view has
    // another type.
    target.mCategoryTabLayout = Utils.findRequiredViewAsType(source, ViewIds.category_tab_layout, "field 'mCategoryTabLayout'", CustomTabLayout.class);
    target.mCategoryViewPager = Utils.findRequiredViewAsType(source, ViewIds.category_view_pager, "field 'mCategoryViewPager'", ViewPager.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, ViewIds.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHotDefaultImageView = Utils.findRequiredViewAsType(source, ViewIds.hot_default_view, "field 'mHotDefaultImageView'", ImageView.class);
    target.mHotErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.hot_error_text_view, "field 'mHotErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotFragment target = this.target;
    // A second call to unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryTabLayout = null;
    target.mCategoryViewPager = null;
    target.mAppBarLayout = null;
    target.mHotDefaultImageView = null;
    target.mHotErrorTextView = null;
  }
}
