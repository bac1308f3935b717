/*
 * Assigns CategoryFragment's four view fields from the inflated layout when constructed, and sets
 * them back to null on unbind. unbind may run only once per binding.
 */
package com.velrivex.common.discover.category;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.R2;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.StatusView;

/**
 * The bindings of CategoryFragment's @BindView fields, which ButterKnife.bind looks up by this
 * class's name.
 */
public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // naming the field in the message.
    target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R2.id.ctl_recy_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R2.id.ctl_pull_refresh, "field 'mPullRefreshLayout'", PullRefreshLayout.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R2.id.ctl_status_view, "field 'mStatusView'", StatusView.class);
    target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, R2.id.base_relativelayout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding holds no reference to
    // the fragment afterwards.
    this.target = null;

    target.mLoadMoreRecyclerView = null;
    target.mPullRefreshLayout = null;
    target.mStatusView = null;
    target.mBaseRelativeLayout = null;
  }
}
