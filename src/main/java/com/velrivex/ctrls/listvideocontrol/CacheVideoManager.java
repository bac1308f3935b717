/*
 * Wraps one shared HttpProxyCacheServer that stores videos in a directory under the sdcard path,
 * capped at 1 GiB, with file names made from a hash of the URL. setVideoUrl turns a remote URL
 * into the local proxy URL, registers a logging progress listener for that URL and hands the proxy
 * URL to DownloadUtil. shutDown stops the server and clears the singleton, so the next getInstance
 * builds a new server.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.content.Context;
import android.util.Log;

import com.velrivex.utils.Utils;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.garnefen.circle.Constant;

import java.io.File;

/**
 * description ：视频缓存Manager
 */
public class CacheVideoManager {
    private static CacheVideoManager mManager;
    private String videoCachePath = Utils.getSdcardPath() + Constant.PATH_PAGE_VIDEO_CACHE;
    private HttpProxyCacheServer mCacheSever;

    private CacheListener mCacheListener = new CacheListener() {
        // 视频缓存进度回调
        @Override
        public void onCacheAvailable(File file, String url, int percentsAvailable) {
            Log.i("aaa", "onCacheAvailable: " + file + "  " + url + "  " + percentsAvailable);
        }
    };

    /**
     * Double-checked lazy creation; the Context is used only when the instance is first built, and
     * later arguments are ignored.
     */
    public static CacheVideoManager getInstance(Context context) {
        if (mManager == null) {
            synchronized (CacheVideoManager.class) {
                if (mManager == null) {
                    mManager = new CacheVideoManager(context);
                }
            }
        }
        return mManager;
    }

    private CacheVideoManager(Context context) {
        mCacheSever = getProxy(context);
    }

    // 普通播放
    public void setVideoUrl(String url) {
        if (mCacheSever != null) {
            // Requesting the proxy URL instead of the remote one makes the data pass through the
            // cache server, which stores it.
            String proxyUrl = mCacheSever.getProxyUrl(url);
            Log.i("aaa", "setVideoUrl: " + proxyUrl);

            mCacheSever.registerCacheListener(mCacheListener, url);
            // 下载
            DownloadUtil.getInstance().download(proxyUrl);
        }
    }

    // 关闭代理服务 注册的监听器
    public void shutDown() {
        mCacheSever.unregisterCacheListener(mCacheListener);
        mCacheSever.shutdown();
        // Clearing the singleton lets getInstance build a new server later; any caller still
        // holding this instance keeps a reference to the stopped server.
        mManager = null;
    }

    public void shutDown(String url) {
        mCacheSever.unregisterCacheListener(mCacheListener, url);
        mCacheSever.shutdown();
        mManager = null;
    }

    // 获取代理服务
    private HttpProxyCacheServer getProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                // 设置保存的文件名
                .fileNameGenerator(new MyFileNameGenerator())
                // 最大缓存1个G
                .maxCacheSize(1024 * 1024 * 1024L)
                // 设置目录
                .cacheDirectory(new File(videoCachePath))
                .build();
    }

    class MyFileNameGenerator implements FileNameGenerator {

        @Override
        public String generate(String url) {
            // The same URL always maps to the same file name, so a cached video is found again;
            // the .cmp4 suffix is fixed.
            return Utils.stringToMD5(url) + ".cmp4";
        }
    }

}
