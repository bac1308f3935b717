/*
 * Passes encoder callbacks to the save screen. Progress from 0 to 100 becomes a fraction, and the
 * finish result goes to SaveCompleteRunnable on the UI thread.
 */
package com.elnenor.videologlibs.previewedit;

import media.encode.task.EncodeListener;

class SaveProgressListener implements EncodeListener {

    final SaveVideoTask task;

    SaveProgressListener(SaveVideoTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        // The integer percent becomes a fraction, e.g. 45 becomes 0.45.
        task.activity.previewView.saveView.setProgress(progress / (float) 100);
    }

    @Override
    public void onFinish(boolean success) {
        task.activity.runOnUiThread(new SaveCompleteRunnable(this, success));
    }
}
