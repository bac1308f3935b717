/*
 * ButterKnife binding for AssistantActivity. The constructor looks up each view by id under source
 * and stores it in the activity's fields, and unbind clears those fields again. The target
 * reference is the only state, and it records whether unbind has already run.
 */
package com.velrivex.common.chatlist.assistant;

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
import com.velrivex.ctrls.statusview.StatusView;

public class AssistantActivity_ViewBinding implements Unbinder {
    private AssistantActivity target;

    @UiThread
    public AssistantActivity_ViewBinding(AssistantActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if a view is absent or of another type,
        // so the layout must contain all five ids.
        target.mTitleBarView = Utils.findRequiredViewAsType(source, ViewIds.title_bar_view, "field 'mTitleBarView'", TitleBarView.class);
        target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
        target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, ViewIds.pull_refresh_layout, "field 'mPullRefreshLayout'", PullRefreshLayout.class);
        target.mStatusView = Utils.findRequiredViewAsType(source, ViewIds.status_view, "field 'mStatusView'", StatusView.class);
        target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssistantActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarView = null;
        target.mLoadMoreRecyclerView = null;
        target.mPullRefreshLayout = null;
        target.mStatusView = null;
        target.mBaseRelativeLayout = null;
    }
}
