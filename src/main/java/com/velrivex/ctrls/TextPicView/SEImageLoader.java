/*
 * Loads bitmaps for image views on pool threads and caches them in memory, as a singleton built
 * with one worker and LIFO order. displayImage tags the view with the path. A cache hit goes
 * straight to the UI handler; a miss queues a task and signals a dedicated looper thread. That
 * thread hands the next queued task to the pool, then blocks on poolSemaphore until a worker
 * releases it, so at most threadCount loads run at once and, in LIFO order, the newest request is
 * taken next. A result reaches the view only if its tag still equals the path.
 */
package com.velrivex.ctrls.TextPicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.collection.LruCache;

import cn.garmevio.utils.BitmapLoader;

import com.velrivex.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class SEImageLoader {
    private static SEImageLoader instance;
    private LruCache<String, Bitmap> memoryCache;
    private ExecutorService threadPool;
    /**
     * Which end of taskQueue getTask takes from.
     */
    private Type type = Type.LIFO;
    private LinkedList<Runnable> taskQueue;
    private Thread loaderThread;
    /**
     * One permit per pool thread. The looper thread takes one after handing off a task, and the
     * task returns it when done.
     */
    private volatile Semaphore poolSemaphore;
    /**
     * Starts with no permits and is released once threadHandler exists, so addTask can wait for
     * it.
     */
    private volatile Semaphore handlerReady = new Semaphore(0);
    private Handler threadHandler;
    /**
     * Created by the first displayImage call.
     */
    private Handler uiHandler;
    /**
     * Overwritten on every getInstance call and read by every load task.
     */
    static Context appContext;

    /**
     * Reads a private int field of ImageView by reflection. Returns 0 if the read fails or the
     * value is not between 1 and Integer.MAX_VALUE - 1, so a value of Integer.MAX_VALUE counts as
     * unset.
     */
    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
                try {
                    Log.e("TAG", value + "");
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    private Bitmap getBitmapFromCache(String key) {
        return this.memoryCache.get(key);
    }

    /**
     * Width falls back in order: measured width (skipped for WRAP_CONTENT), layout width, max
     * width, then screen width. Height follows the same chain, capped at 2048. Example: an
     * unmeasured MATCH_PARENT view has width 0 and layout width -1, so without a max width it gets
     * displayMetrics.widthPixels.
     */
    private ImageSize computeImageSize(final ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth();
        if (width <= 0) {
            width = lp.width;
        }
        if (width <= 0) {
            width = getImageViewFieldValue(imageView, "mMaxWidth");
        }
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }
        int height = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight();
        if (height <= 0) {
            height = lp.height;
        }
        if (height <= 0) {
            height = getImageViewFieldValue(imageView, "mMaxHeight");
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }
        if (height > 2048)
            height = 2048;
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * Double-checked lazy creation; appContext is replaced on every call, before the check.
     */
    public static SEImageLoader getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (SEImageLoader.class) {
                if (instance == null) {
                    instance = new SEImageLoader(1, Type.LIFO);
                }
            }
        }
        return instance;
    }

    private void initUiHandler() {
        if (uiHandler == null) {
            // The no-argument Handler binds to the Looper of the thread running this, so results
            // are applied on that thread.
            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoadMessage loadMessage = (LoadMessage) msg.obj;
                    ImageView imageView = loadMessage.imageView;
                    Bitmap bm = loadMessage.bitmap;
                    String path = loadMessage.key;
                    // Drops the bitmap if the view has since been tagged with another path, as
                    // happens when a recycled row is rebound.
                    if (imageView.getTag().toString().equals(path)) {
                        imageView.setImageBitmap(bm);
                    }
                }
            };
        }
    }

    private void init(int threadCount, Type tp) {

        // The loader thread runs its own Looper; each message to threadHandler becomes one pool
        // execution.
        loaderThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                threadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Submits one queued task, then blocks until a pool permit is free, so
                        // later messages wait here instead of piling into the pool.
                        threadPool.execute(getTask());
                        try {
                            poolSemaphore.acquire();
                        } catch (InterruptedException e) {
                        }
                    }
                };
                handlerReady.release();
                Looper.loop();
            }
        };
        loaderThread.start();
        // The cache budget is an eighth of the max heap in bytes; for example, 256 MB gives 32 MB.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size in bytes: a 720×720 ARGB_8888 bitmap has 2880 row bytes, which gives
                // 2,073,600.
                return value.getRowBytes() * value.getHeight();
            }
        };
        threadPool = Executors.newFixedThreadPool(threadCount);
        poolSemaphore = new Semaphore(threadCount);
        taskQueue = new LinkedList<Runnable>();
        type = tp == null ? Type.LIFO : tp;
    }

    private SEImageLoader(int threadCount, Type type) {
        init(threadCount, type);
    }

    /**
     * Synchronized, so only one caller waits on handlerReady before the handler exists; later
     * calls skip the wait. Each runnable sends one message, matching one getTask call.
     */
    private synchronized void addTask(Runnable runnable) {
        try {
            if (threadHandler == null)
                handlerReady.acquire();
        } catch (InterruptedException e) {
        }
        taskQueue.add(runnable);
        threadHandler.sendEmptyMessage(0x110);
    }

    private void addBitmapToCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a key; null results are not cached.
        if (getBitmapFromCache(key) == null) {
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    /**
     * Packs the view, bitmap and key into one message for uiHandler.
     */
    private void deliverResult(String key, ImageView imageView, Bitmap bitmap) {
        LoadMessage loadMessage = new LoadMessage();
        loadMessage.bitmap = bitmap;
        loadMessage.imageView = imageView;
        loadMessage.key = key;
        Message msgResult = Message.obtain();
        msgResult.obj = loadMessage;
        uiHandler.sendMessage(msgResult);
    }

    /**
     * 取出一个任务
     */
    private synchronized Runnable getTask() {
        // FIFO serves the oldest request and LIFO the newest; init maps a null type to LIFO.
        if (type == Type.FIFO) {
            return taskQueue.removeFirst();
        } else if (type == Type.LIFO) {
            return taskQueue.removeLast();
        }
        return null;
    }

    /**
     * 外部调用入口  加载图片并显示
     * @param path      图片路径
     * @param imageView 图片回显imageview
     */
    public void displayImage(final String path, final ImageView imageView) {
        // Tags the view first, so a result for an earlier path can be recognised as stale.
        imageView.setTag(path);

        initUiHandler();

        // Cache hit: delivered through the handler with no load.
        Bitmap bm = getBitmapFromCache(path);

        if (bm != null) {
            deliverResult(path, imageView, bm);
        } else {
            addTask(new Runnable() {
                @Override
                public void run() {
                    ImageSize imageSize = computeImageSize(imageView);
                    int reqWidth = imageSize.width;
                    int reqHeight = imageSize.height;

                    // Decodes with both bounds set to scaleByDensity(720), then reads back from
                    // the cache, so a bitmap already stored for this path takes precedence.
                    Bitmap bm = BitmapLoader.loadBitmap(appContext, path, CommonUtils.scaleByDensity(720), CommonUtils.scaleByDensity(720));
                    addBitmapToCache(path, bm);

                    Bitmap bmt = getBitmapFromCache(path);

                    deliverResult(path, imageView, bmt);

                    // Returns the pool permit so the looper thread can hand off the next task.
                    poolSemaphore.release();
                }
            });
        }
    }


    public enum Type {
        FIFO, LIFO
    }


    private class ImageSize {
        int width;
        int height;
    }

    /**
     * Carries one result from a worker to uiHandler.
     */
    private class LoadMessage {
        ImageView imageView;
        Bitmap bitmap;
        String key;
    }
}
