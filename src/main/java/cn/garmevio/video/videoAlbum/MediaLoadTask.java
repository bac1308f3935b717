/*
 * Runs on a worker thread and passes one list of media items through three steps in a fixed order:
 * transcoding, audio replacement, then preprocessing. Each step is handed the same list. After the
 * last step it posts a CallbackNotifier to the main thread, which hands that list to the listener.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import cn.garmevio.video.check.AudioReplacer;
import cn.garmevio.video.check.MediaPreprocessor;
import cn.garmevio.video.check.TranscodeHelper;

final class MediaLoadTask implements Runnable {
    final Context context;
    final List items;
    final VideoAlbumHelper.OnLoadListener listener;

    MediaLoadTask(Context context, List items, VideoAlbumHelper.OnLoadListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void run() {
        TranscodeHelper.transcodeList(context, items);
        AudioReplacer.processItems(context, items);
        MediaPreprocessor.preprocessItems(items);
        // Bound to the main looper so the listener runs on the UI thread, not on this worker.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CallbackNotifier(this));
    }
}
