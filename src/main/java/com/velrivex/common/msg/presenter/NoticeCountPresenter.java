/*
 * Fetches notice counts from NoticeManager on the io scheduler and passes them to the view on the
 * main thread through showNoticeCount. retry() resubscribes after any error with no limit. The
 * subscription is kept in disposables so the presenter can cancel it. With no context, or a null
 * result reaching the consumer, the view's showLoading is called instead.
 */
package com.velrivex.common.msg.presenter;

import android.content.Context;

import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.notice.NoticeManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.Callable;

public class NoticeCountPresenter extends BaseNoticePresenter {

    public NoticeCountPresenter(Context context) {
        super(context);
    }

    public void loadNoticeCount() {
        if (context == null) {
            getLoadingView().showLoading();
            return;
        }
        final Disposable disposable = Observable.fromCallable(new Callable<NoticeCountData>() {

            @Override
            public NoticeCountData call() throws Exception {
                // The context is checked again because the callable runs later on a background
                // thread.
                if (context != null) {
                    return NoticeManager.getInstance().fetchNoticeCount(context);
                }
                return null;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).retry().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NoticeCountData>() {
            @Override
            public void accept(NoticeCountData countData) throws Exception {
                if (countData != null) {
                    getLoadingView().showNoticeCount(countData);
                } else {
                    getLoadingView().showLoading();
                }
            }
        });
        disposables.add(disposable);
    }

}
