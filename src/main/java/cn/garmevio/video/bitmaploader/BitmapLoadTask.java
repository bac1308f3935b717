/*
 * Decodes one video frame for a BitmapLoader.TaskInfo on whichever thread runs it, then hands the
 * bitmap to a listener held only weakly, so the listener can be collected while decodes are
 * queued. setListener must be called before run, because run reads the reference without a null
 * check.
 */
package cn.garmevio.video.bitmaploader;

import android.graphics.Bitmap;

import cn.garmevio.video.utils.VideoUtils;

import java.lang.ref.WeakReference;

@Deprecated
public class BitmapLoadTask implements Runnable {

    private BitmapLoader.TaskInfo info;

    private WeakReference<LoadCallback> listenerRef;

    public BitmapLoadTask(BitmapLoader.TaskInfo info) {
        this.info = info;
    }

    public Bitmap decode(String videoPath,long time){
        return VideoUtils.getVideoFrame(videoPath, time, info.exact, info.width, info.height);
    }


    public void setListener(LoadCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void run() {
        // A task interrupted before it starts skips both the decode and the callback.
        if(!Thread.currentThread().isInterrupted()){
            Bitmap last = decode(info.path, info.timestamp);

            LoadCallback callback = listenerRef.get();

            if(callback != null){
                callback.onLoaded(info,last);
            }
        }
    }

    public interface LoadCallback{
        void onLoaded(BitmapLoader.TaskInfo info, Bitmap bitmap);

    }
}
