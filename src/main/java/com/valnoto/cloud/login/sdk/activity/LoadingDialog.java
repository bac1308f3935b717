/*
 * Shows a dialog that can't be cancelled, whose whole content is a supplied view, or a new
 * ProgressBar when none is given.
 */
package com.valnoto.cloud.login.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The waiting dialog of the one-key sign-in page: the app's own loading view, or a spinner.
 */
public class LoadingDialog extends Dialog {
    /**
     * Private, so dialogs come only from LoadingDialogBuilder.build().
     */
    private LoadingDialog(Context context, View loadView) {
        super(context);
        View content = loadView != null ? loadView : new ProgressBar(context);
        // A view that already has a parent can't be set as content (Android throws
        // IllegalStateException), so it is detached from wherever it sits first.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        setContentView(content);
        // Back presses and outside taps don't dismiss it; the caller has to.
        setCancelable(false);
    }

    public static class LoadingDialogBuilder {
        private final Context context;
        private View loadView;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setLoadView(View view) {
            this.loadView = view;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context, loadView);
        }
    }
}
