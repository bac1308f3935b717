/*
 * Wires the views of a UserListFragment to its fields and clears them again. The constructor looks
 * up seven views in the given root by id and stores each in the fragment. unbind later sets every
 * one of those fields back to null. Construction comes first, and unbind may run only once per
 * binding object.
 */
package com.velrivex.common.msg.dynamic;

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

/**
 * 人员列表
 */
public class UserListFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind; a null here afterwards marks the binding as already
     * cleared.
     */
    private UserListFragment target;

    @UiThread
    public UserListFragment_ViewBinding(UserListFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a layout lacking one of these ids fails here instead of
        // leaving a null field; the quoted string names the field in that failure.
        target.mHomeTopRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.home_top_relative_layout, "field 'mHomeTopRelativeLayout'", RelativeLayout.class);
        target.mPullupRefreshListView = Utils.findRequiredViewAsType(source, ViewIds.pull_up_refresh_list_view, "field 'mPullupRefreshListView'", PullupRefreshListview.class);
        target.mContainerLinearLayout = Utils.findRequiredViewAsType(source, ViewIds.container_linear_layout, "field 'mContainerLinearLayout'", LinearLayout.class);
        target.mTopAndDownScrollLayout = Utils.findRequiredViewAsType(source, ViewIds.top_and_down_scroll_layout, "field 'mTopAndDownScrollLayout'", TopAndDownScrollLayout.class);
        target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
        // Only this view is kept as a plain View, with no type check or cast.
        target.mTrickView = Utils.findRequiredView(source, ViewIds.trick_view, "field 'mTrickView'");
        target.mStatusView = Utils.findRequiredViewAsType(source, ViewIds.status_view, "field 'mStatusView'", StatusView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind call hits the exception above.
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
