/*
 * Closes the page's progress dialog, then hands the task's post info and upload data to
 * attachUploadData.
 */
package com.velrivex.common.publishpage;

class UploadStartTask implements Runnable {
    final ImageCompressTask task;

    UploadStartTask(ImageCompressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.pageView.progressDialog.dismiss();
        task.pageView.attachUploadData(task.info, task.uploadData);
    }
}
