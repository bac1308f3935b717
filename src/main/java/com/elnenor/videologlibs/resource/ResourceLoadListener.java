/*
 * Worker-thread callbacks reporting progress, a loaded MusicRes and a final success flag with an
 * optional result.
 */
package com.elnenor.videologlibs.resource;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public interface ResourceLoadListener<E> {
    @WorkerThread
    void onProgress(int progress);
    @WorkerThread
    void onMusicLoaded(MusicRes music);
    @WorkerThread
    void onResult(boolean succ, @Nullable E ret);
}
