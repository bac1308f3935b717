/*
 * Views found in the given source view are stored on the activity when the binding is built, and
 * unbind nulls them again; the binding can be cleared only once.
 */
package com.velrivex.common.news.like;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;

/**
 * ButterKnife binding for LikeActivity. It assigns the title bar and list views found by id to
 * the annotated fields.
 */
public class LikeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call knows the bindings are already
     * gone.
     */
    private LikeActivity target;

    @UiThread
    public LikeActivity_ViewBinding(LikeActivity target, View source) {
        this.target = target;

        // ButterKnife throws here when the id is absent from source or its view is not of the
        // given class.
        target.mTitleBarView = Utils.findRequiredViewAsType(source, ViewIds.title_bar_view, "field 'mTitleBarView'", TitleBarView.class);
        target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LikeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.mTitleBarView = null;
        target.mLoadMoreRecyclerView = null;
    }
}
