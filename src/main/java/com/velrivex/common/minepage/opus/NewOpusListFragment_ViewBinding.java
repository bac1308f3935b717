/*
 * Connects NewOpusListFragment's two view fields to views found in the inflated layout, and clears
 * them again on unbind so the fragment keeps no view references after teardown.
 */
package com.velrivex.common.minepage.opus;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.res2.ViewIds;

import com.velrivex.ctrls.LoadMoreRecyclerView;

import butterknife.internal.Utils;

public class NewOpusListFragment_ViewBinding implements Unbinder {
    private NewOpusListFragment target;

    /**
     * Each lookup is required: a missing id or a view of the wrong type fails at bind time instead
     * of leaving a null field.
     */
    @UiThread
    public NewOpusListFragment_ViewBinding(NewOpusListFragment target, View source) {
        this.target = target;

        target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
        target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewOpusListFragment target = this.target;
        // A second unbind call throws, because the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLoadMoreRecyclerView = null;
        target.mBaseRelativeLayout = null;
    }
}
