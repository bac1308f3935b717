/*
 * Runs on the executor: it looks up the MP4 path for one segment index, then posts that path with
 * the request hash to the view's handler as a SegmentReadyRunnable. If the view was destroyed
 * first, nothing is posted.
 */
package com.elnenor.videologlibs.camera.widget;

import java.util.concurrent.Callable;

class PrepareSegmentTask implements Callable<Void> {
    final CameraVideoSegmentPlayView segmentView;
    final int position;
    final int hash;

    PrepareSegmentTask(CameraVideoSegmentPlayView activity, int position, int hash) {
        this.segmentView = activity;
        this.position = position;
        this.hash = hash;
    }

    @Override
    public Void call() throws Exception {
        if (segmentView.segmentFiles != null) {
            String path = segmentView.segmentFiles.getSegmentMp4ByIndex(position);
            if (segmentView.handler != null) {
                segmentView.handler.post(new SegmentReadyRunnable(this, path));
            }
        }
        return null;
    }
}
