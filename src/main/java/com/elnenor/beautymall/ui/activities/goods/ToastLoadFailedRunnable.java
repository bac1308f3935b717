/*
 * Shows the load-failed toast when BagAddCallback's request fails.
 */
package com.elnenor.beautymall.ui.activities.goods;

import com.elnenor.beautymall.R;
import com.elnenor.beautymall.utils.ToastUtil;

class ToastLoadFailedRunnable implements Runnable {
    final BagAddCallback callback;

    ToastLoadFailedRunnable(BagAddCallback callback) {
        this.callback = callback;
    }

    public void run() {
        // Uses the application context; the last argument is the negated pixel size of
        // R.dimen.x24, cast to int after negation, so 24.5px gives -24.
        ToastUtil.singleToastLongMove(
                callback.activity.getApplication(),
                "嘤嘤~加载失败了...",
                0,
                (int) -callback.activity.getResources().getDimension(R.dimen.x24)
        );
    }
}
