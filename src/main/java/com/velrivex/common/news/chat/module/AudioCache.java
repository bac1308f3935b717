/*
 * Fetches voice message sounds from remote URLs into a local cache directory on one background
 * thread, then tells every registered listener the outcome. getCachePath maps a remote URL to a
 * file name built from the URL's hash. fetch uses that path both to skip sounds already on disk
 * and as the download target. cacheMessage reports through onReady and download through onCached;
 * both run on the executor thread, so listeners are called off the UI thread. release drops the
 * listeners and stops the executor.
 */
package com.velrivex.common.news.chat.module;

import com.taltabex.core.model.ImMessage;

import cn.garmevio.album.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps local copies of voice messages: a message's remote sound is fetched into the cache
 * directory, then the listeners hear that it is ready.
 */
public class AudioCache {

    public interface CacheListener {
        void onReady(ImMessage message, boolean success);

        void onCached(ImMessage message, boolean success);
    }

    private final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One worker thread, so fetches run one at a time in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String cacheDir = System.getProperty("java.io.tmpdir") + File.separator + "chat_voice";

    public void addListener(CacheListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The local path a remote sound is kept under; a local path stays as it is. */
    public String getCachePath(String url) {
        // Anything not starting with "http" (which also covers "https") is treated as a local path
        // and returned unchanged; fetch relies on that equality to tell local paths from remote
        // ones.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        // The name is the URL's hash in hex, e.g. a hash of 255 gives "ff.spx"; a negative hash
        // gives eight hex digits.
        return cacheDir + File.separator + Integer.toHexString(url.hashCode()) + ".spx";
    }

    /** Caches a received voice message's sound, then tells the listeners it is ready to show. */
    public void cacheMessage(final ImMessage message, String loginId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(message.soundUrl);
                for (CacheListener listener : listeners) {
                    listener.onReady(message, ok);
                }
            }
        });
    }

    public void download(final ImMessage message, final String url, boolean force, Object dir) {
        if (dir instanceof String) {
            cacheDir = (String) dir;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(url);
                for (CacheListener listener : listeners) {
                    listener.onCached(message, ok);
                }
            }
        });
    }

    private boolean fetch(String url) {
        String path = getCachePath(url);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // An existing file counts as cached without a download; for a local path only its
        // existence is reported.
        if (file.exists() || url.equals(path)) {
            return file.exists();
        }
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
            // Deleting the partial file keeps a later fetch from seeing that it exists and taking
            // a half-written sound as cached.
            file.delete();
            return false;
        }
    }

    public void release() {
        listeners.clear();
        executor.shutdownNow();
    }
}
