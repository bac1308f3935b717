package com.elnenor.datingwalletlib.frame.utils.toast;

import android.content.Context;

/**
 * Toasts of the coupon, pay and password screens: show is a plain short toast, showToast a centred one.
 */
public class ToastUtil2 {

    public static void show(Context context, String text) {
        ToastUtils.show(context, text);
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showCenterToast(context, text);
    }
}
