// Stand-in for the AndroidVideoCache library (com.danikula:videocache). It runs no local proxy:
// a url whose file is already in the cache directory (named by the FileNameGenerator) is played
// from that file, any other url is played directly from the network.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpProxyCacheServer {

    private final File cacheDirectory;
    private final FileNameGenerator nameGenerator;
    private final List<CacheListener> listeners = new ArrayList<>();

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDirectory = builder.cacheDirectory;
        this.nameGenerator = builder.nameGenerator;
    }

    private File cacheFile(String url) {
        if (cacheDirectory == null || url == null) {
            return null;
        }
        String name = nameGenerator != null ? nameGenerator.generate(url) : String.valueOf(url.hashCode());
        return new File(cacheDirectory, name);
    }

    public boolean isCached(String url) {
        File file = cacheFile(url);
        return file != null && file.exists() && file.length() > 0;
    }

    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(cacheFile(url)).toString() : url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        if (isCached(url)) {
            listener.onCacheAvailable(cacheFile(url), url, 100);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        listeners.remove(listener);
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        listeners.remove(listener);
    }

    public void shutdown() {
        listeners.clear();
    }

    public static final class Builder {
        private File cacheDirectory;
        private FileNameGenerator nameGenerator;
        private long maxCacheSize;

        public Builder(Context context) {
            this.cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheDirectory = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            this.nameGenerator = generator;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            this.maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
