/*
 * Click listener that forwards clicks to onSingleClick unless a click on the same view comes too
 * soon after the last accepted one.
 */
package com.elnenor.beautymusiclibs.implementation;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;
    private View lastClickedView;

    public abstract void onSingleClick(View view);

    // Repeated clicks on the same view within one second are ignored
    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A click on a different view always passes. The first click also passes, because
        // lastClickTime starts at 0. Example: with clicks at 5000 and 5800 ms on one view, the
        // second is dropped and lastClickTime stays 5000, so a click at 6100 passes.
        if ((this.lastClickedView != null && !this.lastClickedView.equals(view)) || currentTime - this.lastClickTime > 1000L) {
            this.lastClickTime = currentTime;
            onSingleClick(view);
        }
        this.lastClickedView = view;
    }
}
