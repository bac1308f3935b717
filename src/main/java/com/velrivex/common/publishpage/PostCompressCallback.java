/*
 * On the UI thread, closes the compress progress dialog and passes the post and its upload data to
 * attachUploadData.
 */
package com.velrivex.common.publishpage;

class PostCompressCallback implements Runnable {
    final ImageCompressTask task;

    PostCompressCallback(ImageCompressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.pageView.progressDialog.dismiss();
        task.pageView.attachUploadData(task.info, task.uploadData);
    }
}
