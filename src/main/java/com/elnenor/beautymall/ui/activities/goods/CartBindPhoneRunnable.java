/*
 * Runs LoginUtils.checkBindPhone on BagAddCallback's activity when its bind check finds no usable
 * phone.
 */
package com.elnenor.beautymall.ui.activities.goods;

import com.elnenor.beautymall.utils.LoginUtils;

class CartBindPhoneRunnable implements Runnable {
    final BagAddCallback callback;

    CartBindPhoneRunnable(BagAddCallback callback) {
        this.callback = callback;
    }

    public void run() {
        LoginUtils.checkBindPhone(callback.activity);
    }
}
