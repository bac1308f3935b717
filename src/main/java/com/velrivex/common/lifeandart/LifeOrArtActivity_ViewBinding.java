/*
 * Wires the five annotated view fields of LifeOrArtActivity to views found by id, and clears them
 * again on unbind. The constructor fills the fields through a required lookup, so a missing view
 * or a view of the wrong type fails at bind time and not at a later use. unbind may run once only.
 */
package com.velrivex.common.lifeandart;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;

public class LifeOrArtActivity_ViewBinding implements Unbinder {
    private LifeOrArtActivity target;

    @UiThread
    public LifeOrArtActivity_ViewBinding(LifeOrArtActivity target, View source) {
        this.target = target;

        // Each lookup checks both that the view is present and its class, and the field name
        // string is used in the error message when either check fails.
        target.mTitleBarView = Utils.findRequiredViewAsType(source, ViewIds.title_bar_view, "field 'mTitleBarView'", TitleBarView.class);
        target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
        target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, ViewIds.pull_refresh_layout, "field 'mPullRefreshLayout'", PullRefreshLayout.class);
        target.mEmptyRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.empty_relative_layout, "field 'mEmptyRelativeLayout'", RelativeLayout.class);
        target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LifeOrArtActivity target = this.target;
        // A second unbind fails here because the reference was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binder's reference is dropped before the fields are nulled, so a repeated call is
        // caught by the check above.
        this.target = null;

        target.mTitleBarView = null;
        target.mLoadMoreRecyclerView = null;
        target.mPullRefreshLayout = null;
        target.mEmptyRelativeLayout = null;
        target.mBaseRelativeLayout = null;
    }
}
