package com.elnenor.beautypaylibrary.utils;

import android.content.Context;

/**
 * Checks made before a payment.
 */
public class PayUtils {

    private PayUtils() {
    }

    /**
     * Whether the WeChat app is installed, so a WeChat payment can start.
     */
    public static boolean isWeChatInstalled(Context context) {
        return WechatUtils.isWechatInstalled(context);
    }
}
