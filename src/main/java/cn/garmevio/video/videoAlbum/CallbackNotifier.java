/*
 * Runs on the main thread and hands the task's processed list to its listener, if one is set.
 */
package cn.garmevio.video.videoAlbum;

class CallbackNotifier implements Runnable {
    final MediaLoadTask task;


    CallbackNotifier(MediaLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            task.listener.onLoaded(task.items);
        }
    }
}
