/*
 * Keeps up to ten loaded lyric frame lists in a single shared instance, keyed by folder name, and
 * drops the least recently requested folder when full. getLayout returns the cached list or loads
 * it through ResourceLoader, then marks the key as most recent. Both public methods synchronize on
 * the instance.
 */
package app.effect.render;

import android.content.Context;
import android.text.TextUtils;

import app.cache.LyricFrame;
import app.view.ResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class TextLayoutCache {
    private static volatile TextLayoutCache instance;

    private HashMap<String, ArrayList<LyricFrame>> cache;

    // 缓存上限
    private int maxEntries = 10;
    /**
     * Keys in order of use, oldest at index 0; it holds the same keys as cache.
     */
    private ArrayList<String> recentKeys;

    private TextLayoutCache() {
        cache = new HashMap<>();
        recentKeys = new ArrayList<>();
    }

    private void putCache(String key, ArrayList<LyricFrame> layout) {
        if (TextUtils.isEmpty(key) || layout == null) {
            return;
        }
        // 添加新条目
        cache.put(key, layout);
        // Removing the key before adding it again moves a repeated key to the end instead of
        // listing it twice.
        recentKeys.remove(key);
        recentKeys.add(key);

        // 如果超过最大缓存条目,移除最旧的
        if (recentKeys.size() > maxEntries) {
            String oldestKey = recentKeys.remove(0);
            cache.remove(oldestKey);
        }
    }

    public static TextLayoutCache getInstance() {
        if (instance == null) {
            synchronized (TextLayoutCache.class) {
                if (instance == null) {
                    instance = new TextLayoutCache();
                }
            }
        }
        return instance;
    }

    public synchronized ArrayList<LyricFrame> getLayout(Context context, String folderName) {
        ArrayList<LyricFrame> layout = cache.get(folderName);
        if (layout == null) {
            layout = ResourceLoader.loadLayout(context, folderName);
        }
        // A null load is not stored, so the next call tries the load again.
        putCache(folderName, layout);
        return layout;
    }

    public synchronized void clear() {
        cache.clear();
        recentKeys.clear();
    }
}
