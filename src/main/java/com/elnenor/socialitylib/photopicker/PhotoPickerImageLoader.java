/*
 * A process-wide singleton that makes video thumbnails on background threads and keeps them in an
 * in-memory LRU cache keyed by file path. loadImage tags the target view with the path and serves
 * a cache hit directly; on a miss it blanks the view and queues thumbnail extraction on a pool of
 * five threads. Each result is posted through the Handler created with the instance, which is
 * bound to the thread that first called getInstance. The post sets the bitmap only if the view's
 * tag still equals the requested path. clear() stops the pool, drops pending posts and resets the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoPickerImageLoader
{

    private static PhotoPickerImageLoader mInstance;
    static Context mContext;
    /**
     * 图片缓存的核心对象
     */
    private LruCache<String, Bitmap> mLruCache;
    /**
     * 线程池
     */
    private ExecutorService mThreadPool;
    /**
     * 线程池的线程数量，默认为5
     */
    private int mThreadCount = 5;

    Handler mHandler = new Handler();

    /**
     * 单例获得该实例对象
     */
    public static PhotoPickerImageLoader getInstance(Context context)
    {
        mContext = context;
        // The second null check inside the lock covers a thread that waited while another thread
        // created the instance.
        if (mInstance == null) {
            synchronized (PhotoPickerImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new PhotoPickerImageLoader();
                }
            }
        }
        return mInstance;
    }

    private PhotoPickerImageLoader()
    {
        init();
    }

    /**
     * 初始化
     */
    private void init()
    {
        // 获取我们应用的最大内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache budget is one eighth of the heap limit in bytes, e.g. a 256 MB limit gives a
        // 32 MB cache; sizeOf measures entries in the same unit.
        int cacheSize = maxMemory / 8;
        mLruCache = new LruCache<String, Bitmap>(cacheSize)
        {

            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                // Bytes per row times the number of rows gives the bitmap's pixel byte count,
                // which matches the byte-based maxSize.
                return value.getRowBytes() * value.getHeight();
            }
        };
        mThreadPool = Executors.newFixedThreadPool(mThreadCount);
    }

    /**
     * 加载视频缩略图
     *
     * @param path
     * @param size
     * @param imageView
     */
    public void loadImage(final String path, final int size, final ImageView imageView)
    {
        // The tag records the newest request for this view; completions for older paths are
        // ignored when they are posted.
        imageView.setTag(R.id.videoTag, path);
        // 根据path在缓存中获取bitmap
        Bitmap bitmap = getBitmapFromLruCache(path);
        if (bitmap != null) {
            // Even a cache hit goes through the Handler post, so the view updates on the Handler's
            // thread rather than inside this call.
            sendImageLoadCompleteMessage(path, imageView, bitmap);
        } else {
            imageView.setImageBitmap(null);
            // After clear() the pool is null, so a cache miss does nothing and the view stays
            // blank.
            if(mThreadPool == null){
                return ;
            }
            mThreadPool.execute(new Runnable()
            {

                @Override
                public void run()
                {
                    Bitmap bitmap = Utils.getLocalVideoThumbnail(path, size);
                    // 把图片加入到缓存
                    addBitmapToLruCache(path, bitmap);

                    // Reads back from the cache instead of using the local bitmap; when extraction
                    // returns null nothing is cached, and the view is set to null.
                    sendImageLoadCompleteMessage(path, imageView, getBitmapFromLruCache(path));
                }
            });
        }
    }

    private void sendImageLoadCompleteMessage(String path, ImageView imageView, Bitmap bitmap)
    {
        final ImgBeanHolder holder = new ImgBeanHolder();
        holder.bitmap = bitmap;
        holder.imageView = imageView;
        holder.path = path;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ImageView imageview = holder.imageView;
                Bitmap bm = holder.bitmap;
                String p = holder.path;

                // 只在view仍对应该路径时设置图片，避免复用错位
                if (imageview.getTag(R.id.videoTag).toString().equals(p)) {
                    imageview.setImageBitmap(bm);
                }
            }
        });
    }

    /**
     * 从LruCache中获取一张图片，如果不存在就返回null
     *
     * @param key
     * @return
     */
    private Bitmap getBitmapFromLruCache(String key)
    {
        return mLruCache.get(key);
    }

    /**
     * 往LruCache中添加一张图片
     *
     * @param key
     * @param bitmap
     */
    private void addBitmapToLruCache(String key, Bitmap bitmap)
    {
        // An existing entry is kept rather than replaced, and null thumbnails are never stored.
        if (getBitmapFromLruCache(key) == null) {
            if (bitmap != null)
                mLruCache.put(key, bitmap);
        }
    }

    private class ImgBeanHolder
    {
        Bitmap bitmap;
        ImageView imageView;
        String path;
    }

    /**
     * Removes every pending post, stops the pool (shutdownNow also interrupts running extractions)
     * and empties the cache; a later getInstance creates a new loader with a new pool.
     */
    public void clear(){
        if(mHandler!= null){
            mHandler.removeCallbacksAndMessages(null);
        }

        if(mThreadPool != null) {
            mThreadPool.shutdown();
            mThreadPool.shutdownNow();
            mThreadPool = null;
        }
        mInstance = null;
        mLruCache.evictAll();
        mContext = null;
    }
}
