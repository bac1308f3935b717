package cn.garmevio.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Download progress of images: targets register a listener under the image's url and are told how
 * many bytes have been read. (Minimal version written for the community controls; the loader that
 * reports the bytes belongs to part core.)
 */
public class OkHttpProgressGlideModule {

    public interface ProgressListener {
        void onProgress(long bytesRead, long totalBytes);

        /** Smallest change in percent worth reporting. */
        float getWeight();
    }

    private static final Map<String, ProgressListener> LISTENERS = new HashMap<>();

    public static synchronized void addListener(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static synchronized void removeListener(String url) {
        LISTENERS.remove(url);
    }
}
