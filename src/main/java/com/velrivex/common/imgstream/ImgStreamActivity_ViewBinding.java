/*
 * Connects ImgStreamActivity's four annotated view fields to views found by id under a source
 * view, and clears them again on unbind.
 */
package com.velrivex.common.imgstream;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res2.ViewIds;

public class ImgStreamActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, and so doubles as the already-unbound flag.
     */
    private ImgStreamActivity target;

    @UiThread
    public ImgStreamActivity_ViewBinding(ImgStreamActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is of another type, so a layout
        // change surfaces here.
        target.mBackImageView = Utils.findRequiredViewAsType(source, ViewIds.back_image_view, "field 'mBackImageView'", ImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title_text_view, "field 'mTitleTextView'", TextView.class);
        target.mTitleRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.title_relative_layout, "field 'mTitleRelativeLayout'", RelativeLayout.class);
        target.mBaseRelativeLayout = Utils.findRequiredViewAsType(source, ViewIds.base_relative_layout, "field 'mBaseRelativeLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImgStreamActivity target = this.target;
        // The target is nulled before its fields, so a second unbind fails with
        // IllegalStateException instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackImageView = null;
        target.mTitleTextView = null;
        target.mTitleRelativeLayout = null;
        target.mBaseRelativeLayout = null;
    }
}
