/*
 * Collects per-video resize outputs in resizePaths while the transcode queue runs and forwards
 * queue progress to the activity's loading dialog. When the queue finishes, it schedules a
 * ResizeFinishTask on the UI thread to apply the results.
 */
package com.elnenor.videologlibs.album2;

import media.encode.queue.QueueListener;

import java.util.ArrayList;
import java.util.HashMap;

class ResizeCallback implements QueueListener {
    final MediaActivityV2 activity;
    final ArrayList images;
    final HashMap resizePaths;

    ResizeCallback(MediaActivityV2 mediaActivityV2, ArrayList images, HashMap resizePaths) {
        this.activity = mediaActivityV2;
        this.images = images;
        this.resizePaths = resizePaths;
    }

    @Override
    public void onProgress(int value) {
        // The progress value is divided by 100 to give the dialog a fraction, so 50 becomes 0.5f.
        if (activity.progressDialog != null) {
            activity.progressDialog.setProgress(((float) value) / 100);
        }
    }

    @Override
    public void onFinish(boolean success) {
        // The finish work is posted through runOnUiThread, because it dismisses the dialog and
        // starts an activity.
        activity.runOnUiThread(new ResizeFinishTask(this, success));
    }
}
