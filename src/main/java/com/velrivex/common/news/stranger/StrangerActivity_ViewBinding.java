/*
 * Binds StrangerActivity's title bar and swipe list fields to views found by id under a source
 * view, and clears those fields again on unbind.
 */
package com.velrivex.common.news.stranger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.chatlist.widget.SwipeMenuListView;
import com.velrivex.ctrls.TitleBarView;

public class StrangerActivity_ViewBinding<T extends StrangerActivity> implements Unbinder {
    protected T target;

    @UiThread
    public StrangerActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted field name appears in that error.
        target.mTitleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar_view, "field 'mTitleBarView'", TitleBarView.class);
        target.mSwipeMenuListView = Utils.findRequiredViewAsType(source, R.id.swipe_menu_list_view, "field 'mSwipeMenuListView'", SwipeMenuListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBarView = null;
        target.mSwipeMenuListView = null;

        this.target = null;
    }
}
