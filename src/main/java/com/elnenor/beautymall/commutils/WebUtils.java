/*
 * Reports whether any installed activity answers a VIEW intent for a bare http URI, by asking the
 * package manager for matching activities.
 */
package com.elnenor.beautymall.commutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 网页相关的小工具
 */
public class WebUtils {

    /** 手机上是否有能打开 http 链接的应用 */
    public static boolean hasBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
