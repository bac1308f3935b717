/*
 * RxJava observer that unwraps BaseModel responses into two callbacks, onSuccess and onFailure,
 * and adds each subscription's Disposable to the RxJavaManager singleton. A response counts as
 * success only when status is 200 and code is 0. Other statuses, other codes, a null response and
 * stream errors all go to onFailure with a status code and a message. Status 401 or 403 also posts
 * a MessageEvent with code 1000 to SocialHandler, and status 14001 posts one with code 1004.
 */
package com.elnenor.socialitylib.base;

import android.accounts.NetworkErrorException;

import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.http.RxJavaManager;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<BaseModel<T>> {

    @Override
    public void onSubscribe(Disposable d) {
        RxJavaManager.get().add(d);
        onRequestStart();
    }

    @Override
    public void onNext(BaseModel<T> baseModel) {
        onRequestEnd();
        if (baseModel != null) {
            if (baseModel.getStatus() == 200) {  //业务正常
                if (baseModel.getCode() == 0) { //接口正常
                    // Exceptions thrown by onSuccess are caught and printed here, so they never
                    // reach onError or onFailure.
                    try {
                        onSuccess(baseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {  //接口异常
                    // Status 200 with a non-zero code still passes the payload to onFailure,
                    // together with the code and message. For example, status 200 and code 5 give
                    // onFailure(data, 5, message).
                    onApiCodeError(baseModel.getData(), baseModel.getCode(), baseModel.getMessage());
                }
            } else {   //后台业务异常
                // onFailure runs before any event is posted, and the status itself is used as
                // statusCode. For example, status 401 gives onFailure(null, 401, message) and then
                // an event with code 1000.
                onServerCodeError(baseModel.getStatus(), baseModel.getMessage());
                if (baseModel.getStatus() == 403 || baseModel.getStatus() == 401){
                    SocialHandler.getInstance().postToSocialMessage(new MessageEvent<Object>(null, 1000));
                }else if (baseModel.getStatus() == 14001){
                    SocialHandler.getInstance().postToSocialMessage(new MessageEvent<Object>(null, 1004));
                }
            }
        } else {     //服务器没有返回
            onFailure(null, -1, "当前网络不佳，请稍后再试");
        }
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(null, -1, "当前网络不佳，请稍后再试");
            } else {
                // Errors of any other type pass their own message, which can be null for a
                // Throwable.
                onFailure(null, -1, e.getMessage());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        onRequestEnd();
    }

    private void onRequestStart() {

    }

    private void onRequestEnd() {

    }

    protected abstract void onSuccess(BaseModel<T> baseModel) throws Exception;

    private void onServerCodeError(int serverCode, String serverMsg) {
        onFailure(null, serverCode, serverMsg);
    }

    private void onApiCodeError(T t, int apiCode, String apiMsg) {
        onFailure(t, apiCode, apiMsg);
    }

    protected abstract void onFailure(T t, int statusCode, String message);
}
