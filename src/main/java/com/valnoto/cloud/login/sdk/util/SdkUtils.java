package com.valnoto.cloud.login.sdk.util;

import android.app.Activity;
import android.view.WindowManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sign-in page window settings and the request signature.
 */
public class SdkUtils {
    /** The sign-in pages stay out of screenshots and recent-task previews. */
    public static void configureActivity(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Adds "sign": the MD5 of the fields sorted by name as "k=v" joined by "&".
     */
    public static void signParams(Map<String, String> params) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (b.length() > 0) {
                b.append('&');
            }
            b.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            params.put("sign", Md5Util.md5(b.toString()));
        } catch (Exception e) {
            params.put("sign", "");
        }
    }
}
