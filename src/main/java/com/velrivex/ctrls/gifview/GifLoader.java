/*
 * Decodes a GIF's bytes into a list of frame bitmaps inside a GifResource that is returned at once
 * and filled in later. submit lazily creates a two-thread pool. Each task reads the whole source,
 * decodes it and posts the outcome to the main thread. The loaded list is shared by the worker and
 * main threads and records which resources are still wanted. release removes a resource from that
 * list and recycles its frames. The main-thread callback checks the list, so a GIF released while
 * it was decoding has its late frames freed instead of being reported.
 */
package com.velrivex.ctrls.gifview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes GIFs (a file or a drawable) into their frames on two background threads. The listener
 * hears the result on the main thread.
 */
public class GifLoader {

    public interface LoadListener {
        void onLoaded(GifResource src);

        void onFailed(GifResource src);
    }

    /**
     * Posts every listener call to the main looper, whichever pool thread did the decoding.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The resources that are not yet released; all access goes through a lock on the list itself,
     * because both worker and main threads use it.
     */
    private final List<GifResource> loaded = new ArrayList<>();
    /**
     * Null until the first load and again after releaseAll, so a later load starts a new pool.
     */
    private ExecutorService pool;

    /**
     * cacheFormat 2 keeps the frames as ARGB_8888 bitmaps; any other value as RGB_565.
     */
    public GifResource load(String path, int cacheFormat, LoadListener listener) {
        GifResource res = new GifResource();
        res.path = path;
        // A null Resources tells the task to open res.path as a file.
        submit(res, cacheFormat, listener, null, 0);
        return res;
    }

    public GifResource load(Resources resources, int resId, int cacheFormat, LoadListener listener) {
        GifResource res = new GifResource();
        res.resId = resId;
        submit(res, cacheFormat, listener, resources, resId);
        return res;
    }

    /**
     * Recycles the frames of res; a view still showing it shows nothing more.
     */
    public void release(GifResource res) {
        if (res == null) {
            return;
        }
        synchronized (loaded) {
            // Removing the resource first means a decode still in progress will be released by its
            // main-thread callback rather than reported.
            loaded.remove(res);
        }
        // The lock on frames keeps this from interleaving with decode's add or with readers, which
        // lock the same list.
        synchronized (res.frames) {
            for (GifFrame frame : res.frames) {
                if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                    frame.bitmap.recycle();
                }
            }
            res.frames.clear();
        }
    }

    /**
     * Releases every GIF of this loader and stops its threads.
     */
    public void releaseAll() {
        List<GifResource> all;
        synchronized (loaded) {
            // Works on a copy, because release removes entries from loaded while this loop walks
            // it.
            all = new ArrayList<>(loaded);
        }
        for (GifResource res : all) {
            release(res);
        }
        if (pool != null) {
            // Interrupts running tasks. A task that still finishes posts a callback, which finds
            // its resource gone from loaded and frees the frames.
            pool.shutdownNow();
            pool = null;
        }
    }

    /**
     * Synchronized so that two concurrent loads cannot each create a pool.
     */
    private synchronized void submit(final GifResource res, final int cacheFormat, final LoadListener listener, final Resources resources, final int resId) {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(2);
        }
        synchronized (loaded) {
            loaded.add(res);
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try (InputStream in = resources != null ? resources.openRawResource(resId) : new FileInputStream(res.path)) {
                    ok = decode(readAll(in), res, cacheFormat == 2 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean released;
                        synchronized (loaded) {
                            released = !loaded.contains(res);
                        }
                        // The resource was released during decoding, so the frames added
                        // afterwards are recycled and the listener is never called.
                        if (released) {
                            release(res);
                            return;
                        }
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onLoaded(res);
                        } else {
                            listener.onFailed(res);
                        }
                    }
                });
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads to end of stream, because the decoder needs the whole GIF in memory at once.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean decode(byte[] data, GifResource res, final Bitmap.Config config) {
        GifHeaderParser parser = new GifHeaderParser();
        parser.setData(data);
        // Every buffer is newly allocated and the release callbacks do nothing, so the garbage
        // collector reclaims the decoder's scratch memory.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @NonNull
            @Override
            public Bitmap obtain(int width, int height, @NonNull Bitmap.Config c) {
                return Bitmap.createBitmap(width, height, c);
            }

            @Override
            public void release(@NonNull Bitmap bitmap) {
            }

            @NonNull
            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(@NonNull byte[] bytes) {
            }

            @NonNull
            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(@NonNull int[] array) {
            }
        }, parser.parseHeader(), java.nio.ByteBuffer.wrap(data));
        decoder.setDefaultBitmapConfig(config);
        int count = decoder.getFrameCount();
        // A header that describes no frames counts as a failure.
        if (count <= 0) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // Moves the decoder on to the next frame before it is rendered, and getNextDelay then
            // gives the time for that same frame.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                // On an early failure the frames decoded so far stay in the list, but width and
                // height remain 0, so isValid reports false.
                return false;
            }
            synchronized (res.frames) {
                // The decoder reuses its output bitmap, so each frame is kept as a copy.
                res.frames.add(new GifFrame(frame.copy(config, false), decoder.getNextDelay()));
            }
        }
        // The size is set only after every frame is stored, so isValid turns true only for a fully
        // decoded GIF.
        res.width = decoder.getWidth();
        res.height = decoder.getHeight();
        return true;
    }
}
