/*
 * Runs on the handler's thread and applies a prepared path only while it is still wanted. It takes
 * its hash out of pendingHashes and sets the player to start once prepared, but only when its hash
 * is the latest request.
 */
package com.elnenor.videologlibs.camera.widget;

class SegmentReadyRunnable implements Runnable {
    final PrepareSegmentTask task;
    final String path;

    SegmentReadyRunnable(PrepareSegmentTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public void run() {
        if (task.segmentView.pendingHashes == null) {
            return;
        }
        //确认该片段仍在等待中
        if (!task.segmentView.pendingHashes.contains(task.hash)) {
            return;
        }
        // Integer.valueOf selects remove(Object); a bare int would call remove(int index) instead.
        task.segmentView.pendingHashes.remove(Integer.valueOf(task.hash));

        if (task.segmentView.pendingHash == task.hash) {
            if (task.segmentView.callback != null) {
                task.segmentView.callback.onLoadingChanged(false);
            }
            if (task.segmentView.player != null) {
                task.segmentView.player.setPlayWhenPrepared(true);
                task.segmentView.player.setDataSource(path);
            }
        }
    }
}
