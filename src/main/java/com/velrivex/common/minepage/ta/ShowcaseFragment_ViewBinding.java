/*
 * Connects ShowcaseFragment's view fields to the views of an inflated layout and releases them
 * again. The constructor finds each required view by its ViewIds id and assigns it to the matching
 * field, checking its type where a class is given. unbind nulls every field and the stored target,
 * so a second call throws IllegalStateException.
 */
package com.velrivex.common.minepage.ta;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TopAndDownScrollLayout;
import com.velrivex.ctrls.statusview.StatusView;

public class ShowcaseFragment_ViewBinding implements Unbinder {
  private ShowcaseFragment target;

  @UiThread
  public ShowcaseFragment_ViewBinding(ShowcaseFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is absent or, for the typed lookups, of the wrong class; the
    // description string names the field in that error.
    target.mHomeTopRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.home_top_relative_layout, "field 'mHomeTopRelativeLayout'", RelativeLayout.class);
    target.mPullupRefreshListView = Utils.findRequiredViewAsType(source, ViewIds.pull_up_refresh_list_view, "field 'mPullupRefreshListView'", PullupRefreshListview.class);
    target.mContainerLinearLayout = Utils.findRequiredViewAsType(source, ViewIds.container_linear_layout, "field 'mContainerLinearLayout'", LinearLayout.class);
    target.mTopAndDownScrollLayout = Utils.findRequiredViewAsType(source, ViewIds.top_and_down_scroll_layout, "field 'mTopAndDownScrollLayout'", TopAndDownScrollLayout.class);
    target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
    target.mTrickView = Utils.findRequiredView(source, ViewIds.trick_view, "field 'mTrickView'");
    target.mStatusView = Utils.findRequiredViewAsType(source, ViewIds.status_view, "field 'mStatusView'", StatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowcaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes unbind usable only once.
    this.target = null;

    target.mHomeTopRelativeLayout = null;
    target.mPullupRefreshListView = null;
    target.mContainerLinearLayout = null;
    target.mTopAndDownScrollLayout = null;
    target.mBaseRelativeLayout = null;
    target.mTrickView = null;
    target.mStatusView = null;
  }
}
