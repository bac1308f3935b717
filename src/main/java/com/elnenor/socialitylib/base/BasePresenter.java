/*
 * Base presenter that holds a Context, the attached view, and an ApiService taken from
 * RetrofitFactory when it is constructed. attachView stores the view and registers its hashCode
 * with RxJavaManager. detachView cancels all work under that hashCode and clears both the view and
 * the context. So attachView must run before detachView, before getMvpView is relied on, and
 * before checkViewAttached can pass.
 */
package com.elnenor.socialitylib.base;

import android.content.Context;

import com.elnenor.socialitylib.http.ApiService;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.http.RxJavaManager;

public class BasePresenter<T extends BaseMvpView> implements Presenter<T> {

    public Context context;

    //由于要持有T层的引用，所以有内存泄漏的风险
    private T mMvpView;

    private ApiService apiService;

    public BasePresenter(Context context){
        this.context=context;
        apiService = RetrofitFactory.getInstance(context).getApiService();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void attachView(T mvpView) {
        mMvpView = mvpView;
        RxJavaManager.get().putView(mMvpView.hashCode());
    }

    @Override
    public void detachView() {
        // Cancels under the hashCode key registered in attachView, so this must run before
        // mMvpView is cleared on the next line.
        RxJavaManager.get().cancelAll(mMvpView.hashCode());
        mMvpView = null;
        context = null;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public T getMvpView() {
        return mMvpView;
    }

    public ApiService getApiService(){
        return apiService;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("使用Presenter前，请先调用attachView");
        }
    }
}
