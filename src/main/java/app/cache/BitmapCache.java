package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide cache of decoded frames. display() gets the bitmap of a file (from the cache, or
 * from the loader on a miss) and hands it to the loader's save() under the caller's key.
 */
public class BitmapCache {

    public interface BitmapLoader {
        Bitmap load(Context context, String path);

        void save(String key, Bitmap bitmap);
    }

    private static volatile BitmapCache instance;

    private final LruCache<String, Bitmap> cache;
    private BitmapLoader loader;

    private BitmapCache() {
        int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public void setLoader(BitmapLoader loader) {
        this.loader = loader;
    }

    public void display(Context context, String key, String path) {
        if (loader == null || path == null) {
            return;
        }
        Bitmap bitmap = cache.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = loader.load(context, path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        loader.save(key, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
