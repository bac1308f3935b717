/*
 * Turns a tap on the browser's delete button into a confirmation dialog. Confirming it calls the
 * stored OnDeleteListener through ConfirmClickListener, which reads both fields below.
 */
package com.velrivex.common.browser;

import android.view.View;

import com.velrivex.utils.ToastDialogs;

class DeleteConfirmListener implements View.OnClickListener {

    final ImageBrowserView browserView;
    final ImageBrowserView.OnDeleteListener deleteListener;


    DeleteConfirmListener(ImageBrowserView browserView, ImageBrowserView.OnDeleteListener deleteListener) {
        super();
        this.browserView = browserView;
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog title is empty and the message asks whether to delete the image; nothing is
        // deleted unless confirm is tapped.
        ToastDialogs.showConfirmDialog(browserView.getContext(), "", "确认要删除该图片?", new ConfirmClickListener(this));
    }
}
