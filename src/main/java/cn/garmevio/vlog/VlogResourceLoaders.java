/*
 * Factory methods that each return a ResourceInitTask. Calling init on a task starts an
 * asynchronous theme music load through ThemeMusicManager, and the three tasks differ in which
 * load call they use. The combined task also loads MusicResCache and passes a non-null result to
 * MusicResCache.filterDownloaded. The theme music callbacks ignore their list, so the tasks keep
 * no result of their own.
 */
package cn.garmevio.vlog;

import android.content.Context;

import app.cache2.CacheCallback;

import java.util.ArrayList;

import com.elnenor.videologlibs.config.ResourceInitTask;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.MusicResCache;
import com.elnenor.videologlibs.resource.ThemeMusicManager;

import java.util.ArrayList;

public class VlogResourceLoaders {
    public static ResourceInitTask createLocalResourceLoader() {
        return new ResourceInitTask() {
            @Override
            public void init(Context context) {
                // Uses loadAsyncRefresh with a false flag, where the remote task uses getAsync and
                // the combined task uses loadAsync.
                ThemeMusicManager.getInstance().loadAsyncRefresh(context, null, false, new CacheCallback<>(list -> {
                }));
            }
        };
    }

    public static ResourceInitTask createRemoteResourceLoader() {
        return new ResourceInitTask() {
            @Override
            public void init(Context context) {
                ThemeMusicManager.getInstance().getAsync(context, null, new CacheCallback<>(list -> {
                }));
            }
        };

    }

    public static ResourceInitTask createCombinedResourceLoader() {
        return new ResourceInitTask() {
            @Override
            public void init(Context context) {
                ThemeMusicManager.getInstance().loadAsync(context, null, new CacheCallback<>(list -> {
                }));
                // The cast matches filterDownloaded's ArrayList of MusicRes parameter, and a null
                // list skips the filtering step.
                MusicResCache.getInstance().loadAsync(context, null, new CacheCallback<ArrayList<MusicRes>>(list -> {
                    if (list != null) {
                        MusicResCache.filterDownloaded((ArrayList<MusicRes>) list);
                    }
                }));
            }
        };
    }
}
