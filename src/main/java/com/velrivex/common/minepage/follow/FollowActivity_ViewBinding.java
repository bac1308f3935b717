/*
 * Fills FollowActivity's three view fields from a root view and clears them again on unbind. Each
 * lookup finds a view by id and checks its type, and unbind may run at most once.
 */
package com.velrivex.common.minepage.follow;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.tablayout.TabLayout;

public class FollowActivity_ViewBinding implements Unbinder {
  private FollowActivity target;

  @UiThread
  public FollowActivity_ViewBinding(FollowActivity target, View source) {
    this.target = target;

    target.mTitleBarView = Utils.findRequiredViewAsType(source, ViewIds.title_bar_view, "field 'mTitleBarView'", TitleBarView.class);
    target.mCustomTabLayout = Utils.findRequiredViewAsType(source, ViewIds.custom_tab_layout, "field 'mCustomTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, ViewIds.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowActivity target = this.target;
    // A second unbind finds target already null and throws, instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the bound views after unbind.
    target.mTitleBarView = null;
    target.mCustomTabLayout = null;
    target.mViewPager = null;
  }
}
