/*
 * Caches one object for the mine page in preferences under "Mine_MineInfo" through
 * SharePreferenceUtils' object methods; Configure.clearLoginInfo calls clearPageCache, so the
 * cache goes with the login data.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;

/**
 * <p>Description  : 页面数据缓存工具.</p>
 */
public class PageCacheUtils {

    final static String MINE_INFO = "Mine_MineInfo";

    public static void saveMinePageCache(Context context, Object cache) {
        SharePreferenceUtils.putObject(context, cache, MINE_INFO);
    }

    public static Object getMinePageCache(Context context) {
        return SharePreferenceUtils.getObject(context, MINE_INFO);
    }

    public static void clearPageCache(Context context) {
        SharePreferenceUtils.remove(context, MINE_INFO);
    }

}
