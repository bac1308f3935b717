/*
 * Fills and clears the four @BindView fields of RecommendUserFragment: the constructor looks up
 * each field's view in the inflated layout by id and type, and unbind sets them back to null.
 * findRequiredViewAsType throws when a view is missing or has the wrong type, so the layout must
 * contain all four ids.
 */
package com.velrivex.common.msg.recommend;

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

public class RecommendUserFragment_ViewBinding implements Unbinder {
    private RecommendUserFragment target;

    @UiThread
    public RecommendUserFragment_ViewBinding(RecommendUserFragment target, View source) {
        this.target = target;
        target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source,
                ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'",
                LoadMoreRecyclerView.class);
        target.mPullRefreshLayout = Utils.findRequiredViewAsType(source,
                ViewIds.pull_refresh_layout, "field 'mPullRefreshLayout'",
                PullRefreshLayout.class);
        target.mStatusView = Utils.findRequiredViewAsType(source,
                ViewIds.status_view, "field 'mStatusView'",
                StatusView.class);
        target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source,
                ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'",
                RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendUserFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mLoadMoreRecyclerView = null;
        target.mPullRefreshLayout = null;
        target.mStatusView = null;
        target.mBaseRelativeLayout = null;
    }
}
