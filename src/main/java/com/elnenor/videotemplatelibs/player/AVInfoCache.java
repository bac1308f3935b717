/*
 * Caches media probe results from AVUtils.avInfo, keyed by media path, in two static maps that
 * each hold at most 200 entries and drop the least recently used one first. getFastInfo reads and
 * fills fullInfoCache, probing with the flag true. getFullInfo returns a fullInfoCache hit if
 * there is one; otherwise it reads and fills fastInfoCache, probing with the flag false. Only
 * successful probes are stored and marked success. A failed probe, or a null or empty path,
 * returns a fresh AVInfo that is not cached.
 */
package com.elnenor.videotemplatelibs.player;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 视频信息缓加
 *
 */
public class AVInfoCache {
    /**
     * With the third constructor argument true the maps keep access order: get moves an entry to
     * the end, so the iterator's first entry is the least recently used one.
     */
    private static final Map<String, AVInfo> fastInfoCache = new LinkedHashMap<>(0, 0.75f,true);
    private static final Map<String, AVInfo> fullInfoCache = new LinkedHashMap<>(0, 0.75f,true);
    private static final int MAX_CACHE_SIZE=200;

    public static AVInfo getFastInfo(String mediaPath) {
        if (mediaPath != null && !"".equals(mediaPath)) {
            synchronized (AVInfoCache.fullInfoCache) {
                AVInfo aVInfo = AVInfoCache.fullInfoCache.get(mediaPath);
                if (aVInfo == null) {
                    aVInfo = new AVInfo();
                    // The probe runs while the map's lock is held, so concurrent callers for any
                    // path wait for it. A path whose probe failed is probed again on every call.
                    if (AVUtils.avInfo(mediaPath, aVInfo, true)) {
                        aVInfo.success = true;
                        // Once the map holds 200 entries, the oldest entry is removed before the
                        // new one is put in, so the size never goes past 200.
                        if (AVInfoCache.fullInfoCache.size() >= MAX_CACHE_SIZE) {
                            Map.Entry<String, AVInfo> firstEntry = AVInfoCache.fullInfoCache.entrySet().iterator().next();
                            AVInfoCache.fullInfoCache.remove(firstEntry.getKey());
                        }
                        AVInfoCache.fullInfoCache.put(mediaPath, aVInfo);
                    }
                }
                return aVInfo;
            }
        } else {
            return new AVInfo();
        }
    }


    public static AVInfo getFullInfo(String mediaPath) {
        if (mediaPath != null && !"".equals(mediaPath)) {
            // An entry stored by getFastInfo takes priority here. The two locks are taken one
            // after the other and are never nested.
            synchronized (AVInfoCache.fullInfoCache) {
                AVInfo aVInfo = AVInfoCache.fullInfoCache.get(mediaPath);
                if (aVInfo != null) {
                    return aVInfo;
                }
            }
            synchronized (AVInfoCache.fastInfoCache) {
                AVInfo aVInfo = AVInfoCache.fastInfoCache.get(mediaPath);
                if (aVInfo == null) {
                    aVInfo = new AVInfo();
                    if (AVUtils.avInfo(mediaPath, aVInfo, false)) {
                        aVInfo.success = true;
                        if (AVInfoCache.fastInfoCache.size() >= MAX_CACHE_SIZE) {
                            Map.Entry<String, AVInfo> firstEntry = AVInfoCache.fastInfoCache.entrySet().iterator().next();
                            AVInfoCache.fastInfoCache.remove(firstEntry.getKey());
                        }
                        AVInfoCache.fastInfoCache.put(mediaPath, aVInfo);
                    }
                }
                return aVInfo;
            }
        } else {
            return new AVInfo();
        }
    }
}
