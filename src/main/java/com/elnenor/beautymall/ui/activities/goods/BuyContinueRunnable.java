/*
 * Continues the purchase flow by calling showSpecPopup with the action the callback was created
 * with.
 */
package com.elnenor.beautymall.ui.activities.goods;

class BuyContinueRunnable implements Runnable {
    final BuyBindPhoneCallback callback;

    BuyContinueRunnable(BuyBindPhoneCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.activity.showSpecPopup(callback.action);
    }
}
