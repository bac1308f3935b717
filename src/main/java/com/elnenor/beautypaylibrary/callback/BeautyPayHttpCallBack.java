/*
 * Callback for the payment HTTP requests: one method reports success, one a failed request (its
 * exception may be null), and one a failure while no network is available.
 */
package com.elnenor.beautypaylibrary.callback;

import android.support.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

public interface BeautyPayHttpCallBack {
    /*请求成功*/
    void success(Call call, Response response);

    /*请求失败*/
    void failed(Call call, @Nullable Exception e);

    /*无网*/
    void netWorkOut(Call call,Exception e);

}
