package com.velrivex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen page's content above the soft keyboard: a full-screen window is not resized
 * when the keyboard opens, so the content view is given the height of the window part still visible.
 */
public class PageHelper {

    private View contentChild;
    private int lastVisibleHeight;
    private ViewGroup.LayoutParams childParams;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resizeToVisibleFrame();
        }
    };

    public void attach(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        contentChild = content.getChildAt(0);
        childParams = contentChild.getLayoutParams();
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void resizeToVisibleFrame() {
        Rect visible = new Rect();
        contentChild.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.bottom;
        if (visibleHeight <= 0 || visibleHeight == lastVisibleHeight) {
            return;
        }
        int fullHeight = contentChild.getRootView().getHeight();
        // A keyboard takes more than a quarter of the screen; smaller changes are bars coming and going.
        if (fullHeight - visibleHeight > fullHeight / 4) {
            childParams.height = visibleHeight;
        } else {
            childParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        lastVisibleHeight = visibleHeight;
        contentChild.requestLayout();
    }

    public void release() {
        if (contentChild != null) {
            contentChild.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            contentChild = null;
        }
    }
}
