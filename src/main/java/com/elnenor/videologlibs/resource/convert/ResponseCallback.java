/*
 * Result contract for resource requests; CallbackWrapper maps server result codes onto these
 * methods.
 */
package com.elnenor.videologlibs.resource.convert;

import retrofit2.Call;

public interface ResponseCallback<T> {

    void onStart();

    void onFinish();

    void onExpired();

    void onError(int code, String msg);

    void onFailure(Call call, Throwable t);

    void onSuccess(T res);
}
