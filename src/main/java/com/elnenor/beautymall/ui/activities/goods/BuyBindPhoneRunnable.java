/*
 * Runs LoginUtils.checkBindPhone for the callback's activity when the bind check finds no usable
 * phone.
 */
package com.elnenor.beautymall.ui.activities.goods;

import com.elnenor.beautymall.utils.LoginUtils;

class BuyBindPhoneRunnable implements Runnable {
    final BuyBindPhoneCallback callback;

    BuyBindPhoneRunnable(BuyBindPhoneCallback callback) {
        this.callback = callback;
    }

    public void run() {
        LoginUtils.checkBindPhone(callback.activity);
    }
}
