/*
 * Builds one shared HttpProxyCacheServer on first use that caches videos on disk under
 * videoCachePath, capped at 1 GB, naming each file from an MD5 of its URL. updateCachePath only
 * changes the path string, so it affects the cache only if it runs before the first getProxy call.
 */
package com.elnenor.socialitylib.videocache;

import android.content.Context;

import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.util.Utils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class VideoCacheProxy {

    public static String videoCachePath = Utils.getSdcardPath() + Constant.PATH_PAGE_VIDEO_CACHE;

	private static HttpProxyCacheServer proxy;

	public static HttpProxyCacheServer getProxy(Context context) {
		if (proxy == null) {
			// The application context is stored because the proxy lives in a static field and
			// would otherwise keep a caller's Activity alive.
			proxy = newProxy(context.getApplicationContext());
		}
		return proxy;
	}

	private static HttpProxyCacheServer newProxy(Context context) {
		return new HttpProxyCacheServer.Builder(context)
				.fileNameGenerator(new MyFileNameGenerator())
				.maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
				.cacheDirectory(new File(videoCachePath))
				.build();
	}

	public static void updateCachePath() {
        videoCachePath = Constant.PATH_PAGE_VIDEO_CACHE;
    }

    private static class MyFileNameGenerator implements FileNameGenerator{

        /**
         * 以url的MD5值加上.cmp4后缀作为缓存文件名
         */
        @Override
        public String generate(String url) {
            return Utils.stringToMD5(url) + ".cmp4";
        }
    }
}
