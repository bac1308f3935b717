/*
 * RxJava observer for API calls returning BaseModel, turning each outcome into one onResult call,
 * or onSuccess for a good response. At subscribe the disposable is stored in DisposableManager
 * under the request tag, so anything releasing that tag there, such as BasePresenter.dispose with
 * a loading view's hash code, can cancel it.
 */
package com.velrivex.common.base;

import android.accounts.NetworkErrorException;
import android.util.Log;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.network.DisposableManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public abstract class ResponseObserver<T> implements Observer<BaseModel<T>> {


    /**
     * Key for this request's disposable in DisposableManager.
     */
    private int requestTag;

    public ResponseObserver(int requestTag) {
        this.requestTag = requestTag;
    }

    private void notifyResult(T result, int code, String msg) {
        onResult(result, code, msg);
    }

    private void notifyFailure(int code, String msg) {
        onResult(null, code, msg);
    }


    private void showLoading() {

    }

    private void dismissLoading() {

    }


    @Override
    public void onSubscribe(Disposable d) {
        DisposableManager.getInstance().add(requestTag, d);
        showLoading();
    }

    @Override
    public void onNext(BaseModel<T> model) {
        dismissLoading();
        // Outer code 200 is checked again against the inner status. A missing status is a failure,
        // a non-zero status goes to onResult with the result and that code, and only status 0
        // reaches onSuccess. Example: outer 200 with status code 3 calls onResult(result, 3, msg).
        if (model != null) {
            if (model.getCode() == 200) {
                if (model.getData().getStatus() == null) {
                    notifyFailure(model.getCode(), "服务器端错误");
                } else if (model.getData().getStatus().getCode() != 0) {
                    notifyResult(model.getData().getResult(), model.getData().getStatus().getCode(), model.getData().getStatus().getMsg());
                } else {
                    // Exceptions from onSuccess are printed and reported to onResult as a failure.
                    try {
                        onSuccess(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailure(404, "加载失败，请重试");
                    }

                }
            } else if (model.getCode() == 2000) {
                try {
                    onSuccess(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (model.getCode() == 205 || model.getCode() == 217) {
                notifyFailure(model.getCode(), "token过期，请重新登录");
                CommunityManager.getInstance().dispatchEvent(new CommunityAction("LOGOUT_BY_COMMUNITY"));
            } else {
                notifyFailure(model.getCode(), model.getMessage());
            }
        } else {
            // A null model is reported as 404 with a network message.
            onResult(null, 404, "当前网络不佳，请稍后再试");
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();

        // Network, timeout, HTTP and null pointer errors, and any error whose message contains
        // 404, map to code -1; everything else is logged and reported as 404. Example: an
        // HttpException for status 500 gives -1. The outer try keeps exceptions from onResult out
        // of the stream.
        try {
            int errorCode = 404;
            String errorMsg = "加载失败，请重试";
            //有典型的加载异常
            if (e instanceof ConnectException ||
                    e instanceof java.util.concurrent.TimeoutException ||
                    e instanceof NetworkErrorException ||
                    e instanceof UnknownHostException ||
                    e instanceof SocketTimeoutException ||
                    e instanceof HttpException ||
                    e.getMessage() != null && e.getMessage().contains("404")||
                    e instanceof  NullPointerException
                    ) {
                errorCode = -1;
                errorMsg = "当前网络不佳，请稍后再试";
            } else {//一些未知异常
                Log.i("aaa", "onError: "+e.getMessage());
            }
            onResult(null, errorCode, errorMsg);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    /**
     * Gets a null result on every failure path.
     */
    protected abstract void onResult(T result, int resultCode, String msg);

    protected abstract void onSuccess(BaseModel<T> model) throws Exception;
}
