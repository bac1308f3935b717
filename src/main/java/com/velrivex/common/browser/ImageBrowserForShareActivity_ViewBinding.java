/*
 * Binds the share card page's views by id and sends clicks on the two change controls and the save
 * button to onViewClicked. The constructor fills the activity's fields and keeps the three
 * clickable views, so that unbind can clear both the fields and the listeners afterwards.
 */
package com.velrivex.common.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.res2.ViewIds;

public class ImageBrowserForShareActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind; a second unbind then throws.
     */
    private ImageBrowserForShareActivity target;

    /**
     * Kept only so unbind can detach the click listeners of these views.
     */
    private View view2754;
    private View view2755;
    private View view2755s;

    @UiThread
    public ImageBrowserForShareActivity_ViewBinding(final ImageBrowserForShareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView and findRequiredViewAsType throw, naming the field in the message, when
        // the id is missing from the layout, so a layout without one of these views fails at bind
        // time.
        target.mImageBrowserView = Utils.findRequiredViewAsType(source, ViewIds.image_browser_view, "field 'mImageBrowserView'", ImageBrowserView.class);
        view = Utils.findRequiredView(source, ViewIds.change_card_image_view, "field 'mChangeCardImageView' and method 'onViewClicked'");
        // The same view is found once and then cast, so it serves both as the field and as the
        // click source.
        target.mChangeCardImageView = Utils.castView(view, ViewIds.change_card_image_view, "field 'mChangeCardImageView'", ImageView.class);
        view2754 = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
        // changes or two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, ViewIds.change_card_text_view, "field 'mChangeCardTextView' and method 'onViewClicked'");
        target.mChangeCardTextView = Utils.castView(view, ViewIds.change_card_text_view, "field 'mChangeCardTextView'", TextView.class);
        view2755 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, ViewIds.save_card_text_view, "field 'mSaveCardTextView' and method 'onViewClicked'");
        target.mSaveCardTextView = Utils.castView(view, ViewIds.save_card_text_view, "field 'mSaveCardTextView'", TextView.class);
        view2755s = view;
        // Save goes through the same onViewClicked entry, which tells the buttons apart by view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageBrowserForShareActivity activity = target;
        // Guards against unbinding twice.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a second call fails at the check above.
        target = null;

        activity.mImageBrowserView = null;
        activity.mChangeCardImageView = null;
        activity.mChangeCardTextView = null;
        activity.mSaveCardTextView = null;

        // Listeners are detached so the views no longer call back into the released activity.
        view2754.setOnClickListener(null);
        view2754 = null;
        view2755.setOnClickListener(null);
        view2755 = null;
        view2755s.setOnClickListener(null);
        view2755s = null;
    }
}
