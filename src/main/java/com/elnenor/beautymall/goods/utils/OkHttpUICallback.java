/*
 * Holds the callback types passed to the HTTP helpers: ResultCallback for a typed response body
 * and ProgressCallback for download progress and outcome. ResultCallback learns its body type at
 * construction from the subclass's type argument.
 */
package com.elnenor.beautymall.goods.utils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class OkHttpUICallback {

    /**
     * 请求响应体回调接口
     */
    public static abstract class ResultCallback<T> {
        /**
         * The type argument T, resolved from the concrete subclass and kept public so the caller
         * can read it.
         */
        public Type mType;

        public ResultCallback() {
            // getClass() returns the concrete subclass, whose generic superclass carries T. For
            // example, new ResultCallback<WindowGoodsBean>(){} yields WindowGoodsBean.
            mType = getSuperclassTypeParameter(getClass());
        }

        private static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A subclass written without a type argument has a plain Class as its superclass, so
            // there is no T to read and construction fails.
            if (superclass instanceof Class) {
                throw new RuntimeException("Miss type parameter");
            }
            ParameterizedType parameterizedType = (ParameterizedType) superclass;
            // ResultCallback has exactly one type parameter, so index 0 is T.
            return parameterizedType.getActualTypeArguments()[0];
        }

        /**
         * 请求成功回调
         */
        public abstract void onSuccess(T response);

        /**
         * 请求失败回调
         */
        public abstract void onError(Call request, IOException error);

    }

    /**
     * 下载文件进度回调接口
     */
    public interface ProgressCallback {
        /**
         * 文件进度回调
         *
         * @param total     总大小
         * @param current   当前进度
         * @param hasFinish 是否下载完成
         */
        void onProgress(long total, long current, boolean hasFinish);

        /**
         * 下载成功回调
         */
        void onSuccess(Call request, Response location, String msg);

        /**
         * 下载失败回调
         *
         * @param request 请求体
         * @param error   异常
         */
        void onError(Call request, IOException error);
    }

}
