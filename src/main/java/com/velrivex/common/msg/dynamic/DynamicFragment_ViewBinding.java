/*
 * Binds the four DynamicFragment view fields by looking each one up by id in source and casting it
 * to the field's declared type. A missing or wrongly typed view throws, and the message quotes the
 * field name. unbind clears target before nulling the fields, so a second call throws
 * IllegalStateException. After unbind the fragment must not touch those fields.
 */
package com.velrivex.common.msg.dynamic;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.StatusView;

public class DynamicFragment_ViewBinding implements Unbinder {
  private DynamicFragment target;

  @UiThread
  public DynamicFragment_ViewBinding(DynamicFragment target, View source) {
    this.target = target;

    target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, ViewIds.pull_refresh_layout, "field 'mPullRefreshLayout'", PullRefreshLayout.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, ViewIds.status_view, "field 'mStatusView'", StatusView.class);
    target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets the guard above detect a repeated unbind.
    this.target = null;

    target.mLoadMoreRecyclerView = null;
    target.mPullRefreshLayout = null;
    target.mStatusView = null;
    target.mBaseRelativeLayout = null;
  }
}
