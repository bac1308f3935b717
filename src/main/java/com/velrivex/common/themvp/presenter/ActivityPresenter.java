/*
 * Base activity that builds a view delegate of the class returned by getDelegateClass and routes
 * its layout and setup hooks through that delegate. The constructor creates the delegate by
 * reflection, together with a CompositeDisposable for request subscriptions. onCreate has the
 * delegate inflate its view before the base activity's onCreate runs, and getLayout returns that
 * view. initData calls the delegate's onDestroy hook, which ListDelegate uses to find and
 * configure its views. onDestroy disposes the subscriptions and drops the delegate.
 */
package com.velrivex.common.themvp.presenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.CircleApi;
import com.velrivex.common.observer.view.ViewLifecycle;

import io.reactivex.disposables.CompositeDisposable;

public abstract class ActivityPresenter<T extends ViewLifecycle> extends BaseActivity {
    protected Context context;

    protected T delegate;
    protected CompositeDisposable disposables;

    protected abstract Class<T> getDelegateClass();

    public CircleApi getCommonConfig() {
        return ApiClient.getInstance().getApiService();
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        delegate.onDestroy();
    }

    @Override
    public Object getLayout() {
        return delegate.getView();
    }

    public ActivityPresenter() {
        try {
            // getDelegateClass is called from the constructor, before any subclass field is
            // initialized, so implementations must return a class literal without reading instance
            // state.
            delegate = getDelegateClass().newInstance();
            disposables = new CompositeDisposable();
        } catch (InstantiationException e) {
            throw new RuntimeException("create IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        // The null parent means the view is inflated unattached; this runs before super.onCreate
        // so any getLayout call made from there already finds the view.
        delegate.onCreateView(getLayoutInflater(), null, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The delegate is rebuilt only when missing, and one created here has not yet run
        // onCreateView.
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("create IDelegate error");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every subscription added so far and leaves the container usable.
        disposables.clear();
        delegate = null;
    }
}
