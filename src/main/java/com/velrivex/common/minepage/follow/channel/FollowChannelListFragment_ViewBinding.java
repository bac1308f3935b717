/*
 * Fills the fragment's list field from its root view, throwing with the field name if the view is
 * missing or of another type. It clears the field again on unbind.
 */
package com.velrivex.common.minepage.follow.channel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.LoadMoreRecyclerView;

public class FollowChannelListFragment_ViewBinding implements Unbinder {
  private FollowChannelListFragment target;

  @UiThread
  public FollowChannelListFragment_ViewBinding(FollowChannelListFragment target, View source) {
    this.target = target;

    target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowChannelListFragment target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadMoreRecyclerView = null;
  }
}
