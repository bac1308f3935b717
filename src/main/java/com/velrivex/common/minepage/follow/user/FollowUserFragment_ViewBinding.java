/*
 * Fills and clears the fragment's single ButterKnife field: the constructor looks up the required
 * load-more list view in source and assigns it, and unbind nulls it again.
 */
package com.velrivex.common.minepage.follow.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.res2.ViewIds;

import com.velrivex.ctrls.LoadMoreRecyclerView;

import butterknife.internal.Utils;

public class FollowUserFragment_ViewBinding implements Unbinder {
    private FollowUserFragment target;

    @UiThread
    public FollowUserFragment_ViewBinding(FollowUserFragment target, View source) {
        this.target = target;

        target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowUserFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadMoreRecyclerView = null;
    }
}
