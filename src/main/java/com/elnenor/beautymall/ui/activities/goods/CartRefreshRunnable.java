/*
 * Passes BagAddCallback's bags list, with the newly built item appended, to the activity's goPay.
 */
package com.elnenor.beautymall.ui.activities.goods;

class CartRefreshRunnable implements Runnable {
    final BagAddCallback callback;

    CartRefreshRunnable(BagAddCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.activity.goPay(callback.bags);
    }
}
