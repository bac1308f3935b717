// Stand-in for the AndroidVideoCache library (com.danikula:videocache): cache progress callback.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
