/*
 * Callback with three payment outcomes: success, failure or cancellation.
 */
package com.elnenor.beautypaylibrary.callback;

public interface BeautyPayResult {
    /**
     * 成功回调
     */
    void success();

    /**
     * 失败回调
     */
    void failed();

    /**
     * 取消回调
     */
    void cancel();
}
