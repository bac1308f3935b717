/*
 * Fills FansActivity's title bar and load-more list fields from a view tree and clears them again
 * on unbind. A second unbind throws IllegalStateException because the target reference is already
 * null.
 */
package com.velrivex.common.news.fans;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;

public class FansActivity_ViewBinding implements Unbinder {
    private FansActivity target;

    @UiThread
    public FansActivity_ViewBinding(FansActivity target, View source) {
        this.target = target;

        // If the id is missing or the view has a different class, each lookup fails with the
        // quoted field name in its message.
        target.mTitleBarView = Utils.findRequiredViewAsType(source, ViewIds.title_bar_view, "field 'mTitleBarView'", TitleBarView.class);
        target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FansActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarView = null;
        target.mLoadMoreRecyclerView = null;
    }
}
