package com.elnenor.datingwalletlib.frame.utils.network;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Answer of a wallet request, on the main thread: the body parsed into T (the type argument of
 * the subclass), or the failure.
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(Call call, IOException e);

    Type resultType() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != ResponseCallback.class) {
            c = c.getSuperclass();
        }
        Type t = c == null ? null : c.getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            return ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return String.class;
    }
}
