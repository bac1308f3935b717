/*
 * Finds the fragment's LoadMoreRecyclerView by view id in the given root view and stores it in the
 * fragment's field. unbind clears that field again. The target is held until unbind, and a second
 * unbind throws IllegalStateException because the target is already null. findRequiredViewAsType
 * fails if the view is missing or of another class.
 */
package com.velrivex.common.minepage.follow.topic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.res2.ViewIds;

import com.velrivex.ctrls.LoadMoreRecyclerView;

import butterknife.internal.Utils;

public class FollowTopicFragment_ViewBinding implements Unbinder {
    private FollowTopicFragment target;

    @UiThread
    public FollowTopicFragment_ViewBinding(FollowTopicFragment target, View source) {
        this.target = target;
        target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowTopicFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mLoadMoreRecyclerView = null;
    }
}
