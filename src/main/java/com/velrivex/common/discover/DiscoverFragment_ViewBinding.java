/*
 * Fills DiscoverFragment's five annotated view fields from the inflated root by ID, and clears
 * them again when unbind is called from the fragment's onDestroyView.
 */
package com.velrivex.common.discover;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  @UiThread
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or has the wrong
    // type.
    target.mSearchTextView = Utils.findRequiredViewAsType(source, ViewIds.search_text_view, "field 'mSearchTextView'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, ViewIds.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, ViewIds.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, ViewIds.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, ViewIds.status_view, "field 'mStatusView'", StatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchTextView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mAppBarLayout = null;
    target.mStatusView = null;
  }
}
