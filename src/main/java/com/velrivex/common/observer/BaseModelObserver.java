/*
 * Turns each server response envelope into a call to handleSuccess or to onFailed. onNext sorts
 * responses by the envelope code and the nested status code, onError maps any stream error to a
 * generic network failure, and onSubscribe hands the subscription to whichever presenter was
 * given. Presenters are held weakly, so a pending request does not keep its screen alive.
 */
package com.velrivex.common.observer;

import android.accounts.NetworkErrorException;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.themvp.presenter.ActivityPresenter;
import com.velrivex.common.themvp.presenter.FragmentPresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public abstract class BaseModelObserver<T> implements Observer<BaseModel<T>> {
    private WeakReference<ActivityPresenter> activityPresenterRef;
    private WeakReference<FragmentPresenter> fragmentPresenterRef;

    /**
     * Each constructor sets only one of the two references, and onSubscribe uses whichever one is
     * set.
     */
    public BaseModelObserver(ActivityPresenter activityPresenter) {
        this.activityPresenterRef = new WeakReference<>(activityPresenter);
    }

    public BaseModelObserver(FragmentPresenter fragmentPresenter) {
        this.fragmentPresenterRef = new WeakReference<>(fragmentPresenter);
    }

    /**
     * These two overloads let onNext report a failure with or without a result payload.
     */
    private void onNotifyFailForTransactData(int code, String message) {
        onFailed(null, code, message);
    }

    private void onNotifyFailForTransactData(T result, int code, String errorMessage) {
        onFailed(result, code, errorMessage);
    }

    @Override
    public void onNext(BaseModel<T> bean) {
        if (null != bean) {
            // Code 200 alone does not mean success: the nested status must also be present and
            // equal to 0.
            if (bean.getCode() == 200) {
                if (null != bean.getData().getStatus()) {
                    // A non-zero status goes to onFailed together with the status code, its
                    // message and any result the server sent.
                    if (bean.getData().getStatus().getCode() != 0) {
                        //信息提示错误
                        onNotifyFailForTransactData(bean.getData().getResult(), bean.getData().getStatus().getCode(), bean.getData().getStatus().getMsg());
                    } else {
                        //成功
                        try {
                            // Exceptions thrown by handleSuccess are printed and swallowed, so
                            // onFailed is not called for them and the stream is not ended.
                            handleSuccess(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //信息提示错误
                    onNotifyFailForTransactData(bean.getCode(), "服务器端错误");
                }
            } else if (bean.getCode() == 2000) {
                try {
                    handleSuccess(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bean.getCode() == 205 || bean.getCode() == 217) {
                // token过期, 请求重新登录
                onNotifyFailForTransactData(bean.getCode(), "token过期，请重新登录");
                CommunityAction communityAction = new CommunityAction("LOGOUT_BY_COMMUNITY");
                CommunityManager.getInstance().dispatchEvent(communityAction);
            } else {
                // Any other code passes the server's own code and message to onFailed.
                onNotifyFailForTransactData(bean.getCode(), bean.getMessage());
            }
        } else {
            // A null envelope is reported with code -1 and the network failure message.
            onFailed(null, -1, "当前网络不佳，请稍后再试");
        }
    }

    protected abstract void onFailed(T content, int errCode, String errMessage);

    protected abstract void handleSuccess(BaseModel<T> data) throws Exception;

    @Override
    public void onError(Throwable e) {
        try {
            // The flag sorts network errors, HTTP errors, messages containing "404" and
            // NullPointerException apart from all other errors. Both branches still report code -1
            // with the same text, and they differ only by a trailing full stop.
            boolean flag = (e instanceof ConnectException)
                    || (e instanceof TimeoutException)
                    || (e instanceof NetworkErrorException)
                    || (e instanceof UnknownHostException)
                    || (e instanceof SocketTimeoutException)
                    || (e instanceof HttpException)
                    || ((e.getMessage()!=null&& e.getMessage().contains("404")))
                    || (e instanceof NullPointerException);
            if (flag) {
                onFailed(null, -1, "当前网络不佳，请稍后再试");
            }else {
                onFailed(null, -1, "当前网络不佳，请稍后再试。");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The activity presenter is checked first. The disposable is added only if the presenter
        // is still reachable and has a disposable collection; otherwise the subscription is not
        // tracked.
        if (activityPresenterRef != null && activityPresenterRef.get() != null) {
            if (activityPresenterRef.get().getDisposables()!=null) {
                activityPresenterRef.get().getDisposables().add(d);
            }
        }else if(fragmentPresenterRef != null && fragmentPresenterRef.get() != null){
            if (fragmentPresenterRef.get().getDisposables()!=null) {
                fragmentPresenterRef.get().getDisposables().add(d);
            }
        }
    }

}
